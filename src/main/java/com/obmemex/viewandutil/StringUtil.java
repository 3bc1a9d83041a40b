/*
 * Helpers that turn hex fields cut from a received data string into display text. They validate a
 * frame, convert hex to decimal, scale sensor readings, and pick mode and fan-speed labels from
 * two-character codes. The class holds no state. Every hex parse throws NumberFormatException on
 * empty or non-hex input.
 */
package com.obmemex.viewandutil;

import java.text.DecimalFormat;

public class StringUtil {
	
	/**
	 * 检查当前的数据 长度和格式正不正确
	 * @param datastring
	 * @return
	 */
	public boolean check(String datastring){
		// The nested tests together accept only a string of exactly 80 characters starting with
		// "aa". Shorter or longer input returns false, and null throws.
		boolean ret = false;
		if (datastring.length() >=80) {
			if(datastring.substring(0, 2).equals("aa")){
				if (datastring.length()<=80) {
					ret = true;						
				}
			}
		}
		return ret;
	}
	
	/**
	 * 在我们接收到的字符串中，有很多数字需要转化之后才能使用
	 * @param datastring
	 * @return
	 */
	public String changenum(String datastring)
	{
		// Parses base 16 and returns base 10 text, e.g. "1A" gives "26".
		return Integer.valueOf(datastring, 16).toString();
	}
	
	public int Changenum(String datastring)
	{
		return Integer.valueOf(datastring, 16);
	}
	
	/**
	 * 氧气浓度的中文转换显示
	 * @param datastring
	 * @return
	 */
	public String o2data(String datastring)
	{
		float o2=0.0f;
		DecimalFormat decimalFormat=new DecimalFormat("0.00");
		// Example: "5208" is 21000, and 21000/1000 formats as "21.00".
		o2=Integer.valueOf(datastring, 16).intValue();
		String o2num=decimalFormat.format(o2/1000);
		return o2num;
	}
	
	/**
	 * voc字符串的转换显示
	 * @param datastring
	 * @return
	 */
	public String vocdata(String datastring)
	{
		float voc=0.0f;
		DecimalFormat decimalFormat=new DecimalFormat("0.000");
		// Example: "00FA" is 250, and 250/10000 formats as "0.025".
		voc=Integer.valueOf(datastring, 16).intValue();
		String vocnum=decimalFormat.format(voc/10000);
		return vocnum;
	}
	
	/**
	 * 温度字符串的转化
	 * @param datastring
	 * @return
	 */
	public String tempdata(String datastring)
	{
		int temp=0;
		String tempnum;
		temp=Integer.valueOf(datastring, 16);
		// Integer division truncates: "00EB" is 235, giving "23". A hex field is never negative
		// here, so no sign is handled.
		tempnum=String.valueOf(temp/10);
		return tempnum;
	}
	
	/**
	 * 模式字符串的转化
	 * @param tempString21
	 * @return
	 */
	public String mode(String tempString21,String tempString12)
	{
		String moder="";
		// The threshold is hex, so "20" (32) or higher selects the first label set. In both sets,
		// codes "03" and "04" give an empty label and any unknown code gives the device-off text.
		if (32<=Changenum(tempString12)) {
			if ("01".equals(tempString21)) {
				moder="智能模式";
			}else if ("02".equals(tempString21)) {
				moder="智能 富氧";
			}else if ("03".equals(tempString21)) {
				moder="";
			}else if ("04".equals(tempString21)) {
				moder="";
			}else{
				moder="设备已关机";
			}
		}else{
			if ("01".equals(tempString21)) {
				moder="智能 ";
			}else if ("02".equals(tempString21)) {
				moder="富氧 ";
			}else if ("03".equals(tempString21)) {
				moder="";
			}else if ("04".equals(tempString21)) {
				moder="";
			}else{
				moder="设备已关机";
			}
		}
		
		return moder;
	} 
	
	/**
	 * 风扇字符串的转化
	 * @param tempString11
	 * @param modes
	 * @return
	 */
	public String speed(String tempString11,String modes,String tempString12)
	{
		String speeder="";
		// Uses the same hex-32 threshold on tempString12. At or above it, only modes "03" and "04"
		// produce a label. Below it, "03" gets the gear labels and every other mode the short
		// ones. A speed code outside "01"–"05" leaves the result empty.
		if (32<=Changenum(tempString12)) {
			if ("03".equals(modes)) {
				if ("01".equals(tempString11)) {
					speeder="静音档";
				}else if ("02".equals(tempString11)) {
					speeder="低风档";
				}else if ("03".equals(tempString11)) {
					speeder="中风档";
				}else if ("04".equals(tempString11)) {
					speeder="高风档";
				}else if ("05".equals(tempString11)) {
					speeder="超强风档";
				}
			}else if("04".equals(modes)){
				if ("01".equals(tempString11)) {
					speeder="静音 富氧";
				}else if ("02".equals(tempString11)) {
					speeder="低风 富氧";
				}else if ("03".equals(tempString11)) {
					speeder="中风 富氧";
				}else if ("04".equals(tempString11)) {
					speeder="高风 富氧";
				}else if ("05".equals(tempString11)) {
					speeder="超强风 富氧";
				}
			}else {
				speeder="";
			}
		}else{
			if ("03".equals(modes)) {
				if ("01".equals(tempString11)) {
					speeder="静音档";
				}else if ("02".equals(tempString11)) {
					speeder="低风档";
				}else if ("03".equals(tempString11)) {
					speeder="中风档";
				}else if ("04".equals(tempString11)) {
					speeder="高风档";
				}else if ("05".equals(tempString11)) {
					speeder="超强风档";
				}
			}else {
				if ("01".equals(tempString11)) {
					speeder="静音";
				}else if ("02".equals(tempString11)) {
					speeder="低风";
				}else if ("03".equals(tempString11)) {
					speeder="中风";
				}else if ("04".equals(tempString11)) {
					speeder="高风";
				}else if ("05".equals(tempString11)) {
					speeder="超强风";
				}
			}
		}
		
		return speeder;
	}
}
