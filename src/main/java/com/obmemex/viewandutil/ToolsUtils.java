/*
 * Static helpers that convert between byte arrays, integers, hex text and bit strings, read a few
 * Android device and app values, pack the current local time into seven bytes, and compute a
 * table-driven 16-bit CRC. Most helpers stand alone. The CRC string helpers chain str2HexStr2,
 * hexStringToBytes and calcCrc16 in that order. The only shared state is the two static lookup
 * tables that calcCrc16 reads.
 */
package com.obmemex.viewandutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Calendar;

public class ToolsUtils {
	
	/**
	 * 把大端序字节数组转换为无符号长整型值
	 * 
	 * @param bys
	 *            大端序字节数组；字节数组的长度不能大于8,否则会发生数据溢位
	 * @return 转换后的无符号长整型值
	 */
	public static long bigBys2Uint32(byte[] bys) {
		long result = 0;
		// c is the shift, in bytes, of the first element, so bys[0] lands highest; e.g.
		// {0x12,0x34} gives 0x12<<8 | 0x34 = 0x1234. Java masks long shift counts to six bits, so
		// beyond eight bytes the high bytes wrap onto low ones.
		int c = bys.length - 1;
		for (int i = 0; i <= c; i++)
			result |= (((long) (bys[i] & 0xFF)) << ((c - i) * 8));
		return result;
	}
	/**
	 * 如何转成byte
	 * (byte)(0xFF+1) = 0
	*(byte)(0xFF+ToolsUtils.byteToInt((byte)0x01)) = 0
	*(byte) byteToInt((byte)somebyte+1)
	*或者byteToInt作用域传递进来的值
	 * */
	 public static int byteToInt(byte b){
	        // Masking removes sign extension, so (byte)0xF0, which is -16 as a byte, becomes 240.
	        return (b&0xFF);
	    }
	/**
	 * 把小端序字节数组转换为无符号长整型值
	 * 
	 * @param bys
	 *            小端序字节数组；字节数组的长度不能大于8,否则会发生数据溢位
	 * @return 转换后的无符号长整型值
	 */
	public static long littleBys2Uint32(byte[] bys) {
		int startPos = bys.length - 1;
		long result = 0;

		// Each byte shifts by its own index, so bys[0] is lowest; {0x12,0x34} gives 0x3412.
		for (int i = startPos; i >= 0; i--)
			result |= (((long) (bys[i] & 0xFF)) << ((i) * 8));
		return result;
	}
	/**
	 * 把大端序字节数组转换为无符号长整型值
	 * 
	 * @param bys
	 *            大端序字节数组
	 * @param off
	 *            要转换的起始位置
	 * @param len
	 *            要转换的字节数组长度；长度不能大于8
	 * @return 转换后的无符号长整型值
	 */
	static long bigBys2Uint32(byte[] bys, int off, int len) {
		long ret = 0;
		int c = len - 1;
		for (int i = 0; i <= c; i++)
			ret |= (((long) (bys[off + i] & 0xFF)) << ((c - i) * 8));
		return ret;
	}
	/**
	 * 把小端序字节数组转换为无符号长整型值
	 * 
	 * @param bys
	 *            小端序字节数组
	 * @param off
	 *            起始位置
	 * @param len
	 *            要转换的字节数组长度；长度不能大于8
	 * @return 转换后的无符号长整型值
	 */
	static long littleBys2Uint32(byte[] bys, int off, int len) {
		long ret = 0;
		int startPos = len - 1;
		for (int i = startPos; i >= 0; i--)
			ret |= (((long) (bys[off + i] & 0xFF)) << ((i) * 8));
		return ret;
	}
	/**
	 * 字节数组转换为十六进制字符串
	 */
	public static String byte2Hex(byte[] data) {
		// Null or empty input returns the text "no data", not an empty string.
		if (data == null || data.length <= 0) {
			return "no data";
		}
		StringBuilder sb = new StringBuilder(data.length);
		for (byte tmp : data) {
			// Each byte becomes two uppercase digits plus a space, so {0x0A,(byte)0xFF} gives "0A
			// FF " with a trailing space.
			sb.append(String.format("%02X ", tmp));
		}
		return sb.toString();
	}
	
	public static int byteToInt2(byte[] b) {
		   int n = 0;
		   int mask=0xFF;
		   // Reads exactly the first four bytes big-endian, so b needs at least four; {0,0,1,2}
		   // gives 258, and a first byte of 0x80 or more gives a negative int.
		   for (int i = 0; i < 4; i++) {
		    n <<= 8;
		    int  temp =b[i]&mask;
		    n |= temp;
		   }
		  return n;
	}
	
	
	public static int bytesToInt(byte[] ary,int offset) {
		int value;
		// Little-endian over ary[offset..offset+3]. The masks remove the sign extension each
		// shifted byte carries; e.g. (byte)0x80<<8 is 0xFFFF8000 before masking to 0x8000.
		// {0x02,0x01,0,0} gives 258.
		value = (ary[offset]&0xFF)
				| ((ary[offset+1]<<8) & 0xFF00)
				| ((ary[offset+2]<<16) & 0xFF0000)
				| ((ary[offset+3]<<24) & 0xFF000000);
		return value;
		}
		
	/**十六进制字符串 转换成字节变量，两个字符转换成一个字节变量
     * @param str 十六进制字符串
     * @return 转换完成的字节变量
     */
	public static byte[] str2byte(String str)
    {
    	// Length / 2 rounds down, so a trailing odd character is ignored. "0AFF" splits into
    	// "0A","FF", giving {0x0A,(byte)0xFF}.
    	String[] ss = new String[str.length() / 2];
		for (int i = 0; i < ss.length; i++) {
			ss[i] = str.substring(i * 2, i * 2 + 2);
		}
		
		byte[] b = new byte[ss.length];
		for (int i = 0; i < ss.length; i++) {
			// A non-hex pair throws NumberFormatException; values 0x80 to 0xFF wrap to negative
			// bytes.
			b[i] = (byte)Integer.parseInt(ss[i],16);
		}
	   	
	   	return b;
    }
  //16进制所表示的字符串转换为字节数组
    public static byte[] hexStringToBytes(String hexString) {
    	// Null or empty input returns null, not an empty array.
    	if (hexString == null || "".equals(hexString)) {
    		return null;
    	}
    	// Upper-casing lets lowercase digits match the uppercase lookup in charToByte; "1a" gives
    	// 0x1A.
    	hexString = hexString.toUpperCase();
    	int length = hexString.length() / 2;
    	char[] hexChars = hexString.toCharArray();
    	byte[] d = new byte[length];
    	for (int i = 0; i < length; i++) {
    		int pos = i * 2;
    		d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
    	}
    	return d;
    }
    private static byte charToByte(char c) {

    	// The position in the digit string is the nibble value for 0-9 and A-F; any other
    	// character gives -1.
    	return (byte) "0123456789ABCDEF".indexOf(c);

    }
    
    /**
	 * 只有一个字符时在前面补0
	 * */
    public static String str2HexStr1(String str) {

		String rstr = "";
		// Only a one-character input is padded: "A" becomes "0A", while "" and longer strings come
		// back unchanged.
		if (str.length() == 1) {
			rstr = "0" + str;
		} else {
			rstr = str;
		}
		return rstr;
	}
    
	/**
	 * 在字符串前面加上"00 00 00 "
	 * */
    public static String str2HexStr6(String str) {

    	
    	// The result always starts with the three "00" groups and their trailing space, so "12"
    	// becomes "00 00 00 12".
    	String rstr = "00 00 00 "+ str;
    		
    	return rstr;
    }
    
    /**
	 * 十六进制字符串转换成十进制字符串
	 * */
    public static String hexStrToDecStr(String str) {

		// Parses as a signed int in base 16, so "FF" gives "255"; text beyond int range or with
		// non-hex characters throws NumberFormatException.
		return Integer.valueOf(str, 16).toString();

		}
    
	/**
	 * 字符串的字节转换为十六进制字符串
	 * 
	 * @param str
	 *            将要转换的字符串
	 * @return 转换后的十六进制字符串
	 */
	public static String str2HexStr2(String str) {    
        char[] chars = "0123456789ABCDEF".toCharArray();    
        StringBuilder sb = new StringBuilder("");    
        // getBytes() uses the platform default charset, so non-ASCII characters may expand to
        // several bytes.
        byte[] bs = str.getBytes();    
        int bit;    
        for (int i = 0; i < bs.length; i++) {    
            // The 0x0f0 mask drops sign extension so the index stays within 0-15; "AB" (0x41,0x42)
            // gives "4142".
            bit = (bs[i] & 0x0f0) >> 4;    
            sb.append(chars[bit]);    
            bit = bs[i] & 0x0f;    
            sb.append(chars[bit]);    
        }    
        return sb.toString();    
    }    

    /**
	 * 整形的低32位转换成4字节大端序byte数组
	 * 
	 * @param num
	 *            将要转换的数值
	 * @return 转换后的byte数组
	 */
    public static byte[] int2byteArray(long num)  
    {  
        byte[] byteNum = new byte[4];  
        // Only the low 32 bits are kept, most significant first; 0x1234 gives {0,0,0x12,0x34}.
        byteNum[0] = (byte)(num >>> 24);  
        byteNum[1] = (byte)(num >>> 16);  
        byteNum[2] = (byte)(num >>> 8);  
        byteNum[3] = (byte)(num);  
        return byteNum;  
    }  
    
    public static byte[] byteMerger(byte[] bt1, byte[] bt2){      
        // Returns a new array with bt1 first, then bt2; {1,2} and {3} give {1,2,3}.
        byte[] bt3 = new byte[bt1.length + bt2.length];      
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);      
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);      
        return bt3;      
    }
    /**
	 * 字符转换成十六进制 ascii 码
	 */
public static String str2HexStr(String str) {

		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		// Same encoding as str2HexStr2: each byte of the default-charset encoding becomes two
		// uppercase hex digits, with no separators.
		byte[] bs = str.getBytes();
		int bit;

		for (int i = 0; i < bs.length; i++) {
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
		}
		return sb.toString();
	}



	/**
	 * 字符串转换成字符
	 * 
	 */
	public static char[] stringToChar(String str) {
		// Tokens must be hex separated by single spaces; "41 42" gives {'A','B'}, and a double
		// space makes an empty token, which throws NumberFormatException.
		String[] itemStr = str.split(" ");
		char[] sendStr = new char[itemStr.length];
		for (int i = 0; i < itemStr.length; i++) {
			char ch = (char) Integer.parseInt(itemStr[i], 16);
			sendStr[i] = ch;
		}
		return sendStr;
	}

	public static byte[] getBooleanArray(byte b) {
		byte[] array = new byte[8];
		// Fills from the end, so index 0 holds the most significant bit; 0x05 gives
		// {0,0,0,0,0,1,0,1}. Only the low bit is read on each pass, so sign-extending shifts of
		// negative bytes do not matter.
		for (int i = 7; i >= 0; i--) {
			array[i] = (byte) (b & 1);
			b = (byte) (b >> 1);
		}
		return array;
	}

	public static byte getByteFromBooleanArray(byte[] array) {
		byte b = 0;
		for (int i = 0; i < array.length; i++) {
			// Writes each entry back as 0 or 1, so the caller's array is modified. Index 0 is most
			// significant; {0,0,0,0,0,1,0,1} gives 5. With more than eight entries, the byte cast
			// drops the higher bits.
			array[i] = (byte) (array[i] & 1);
			b = (byte) ((array[i] << (array.length - i - 1)) + b);
		}
		return b;
	}

	/**
	 * 字节转换成8位二进制字符串， 0-7位
	 */
	public static String byteToBit(byte b) {
		// Bits run from 7 down to 0 in groups of four; 0x05 gives "0000 0101".
		return "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1) + " "
				+ (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1) + " "
				+ (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1) + " "
				+ (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
	}
	public static String byteToBit(byte b,int length) {
		String st="";
		// Emits the low length bits, most significant first, with no spaces; (0x05, 3) gives
		// "101".
		for(int i=length-1;i>=0;i--)
		{
			st+=(byte) ((b >> i) & 0x1);
		}
		return st;
	}
	
	/**
	 * 获取IMEI
	 */
	public static String getIMEI(Context context) {
		// getDeviceId needs the phone-state permission; the value is returned as the platform
		// gives it.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId;
	}
	
	/**
	 * 得到设备屏幕的宽高
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();

		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		return displayMetrics;
	}

	/**
	 * 得到软件版本号
	 */
	public static String getVersion(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			// Flags 0 asks for basic package info only, which is enough for versionName.
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			String version = info.versionName;
			// With versionName "1.2" this returns "V1.2"; a failed lookup falls through to the
			// bare "V" below.
			return "V" + version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "V";
	}
	

	/**
	* 功能描述：得到系统时间
	* 输出参数：秒、分、时、日、月、月中第几周、两位年份
	 */
	public static byte[] getSystemTime() 
	{
		byte[] cal=new byte[7];
		//得到日历
        Calendar calendar=Calendar.getInstance();
        int sec=calendar.get(Calendar.SECOND);
        int minute =calendar.get(Calendar.MINUTE);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int data=calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are zero-based, so +1 gives 1-12.
        int month=calendar.get(Calendar.MONTH)+1;
        int week=calendar.get(Calendar.WEEK_OF_MONTH);
        int year=calendar.get(Calendar.YEAR);
        LogUtils.i("时间:"+year+week+month+data+hour+minute+sec);
		
		cal[0]=(byte) (calendar.get(Calendar.SECOND)&0xff);//获取秒
		cal[1]=(byte)(calendar.get(Calendar.MINUTE)&0xff);//获取分钟
		cal[2]=(byte)(calendar.get(Calendar.HOUR_OF_DAY)&0xff);//获取小时
		cal[3]=(byte)(calendar.get(Calendar.DAY_OF_MONTH)&0xff);//获取天
		cal[4]=(byte)((calendar.get(Calendar.MONTH)+1) &0xff);//获取月
		// Week of month depends on the locale's first day of the week and its minimal-days
		// setting.
		cal[5]=(byte)(calendar.get(Calendar.WEEK_OF_MONTH)&0xff);
		//两位年份
		// Takes characters 2-3 of the year, e.g. 2024 gives "24", then 24. This assumes a
		// four-digit year.
		String yString=String.valueOf(year).substring(2,4);
		cal[6]=(byte)((Integer.parseInt(yString))&0xff);
		return cal;
	}

	public static byte[] getSystem()
	{
		
		return null;
		
	}
	
	/**
	 * 256 entries indexed by the 0-255 value computed in calcCrc16; paired with crc16_tab_l by the
	 * same index.
	 */
	static byte crc16_tab_h[] = {
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40,(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,
		(byte)0x01,(byte)0xc0,(byte)0x80,(byte)0x41,(byte)0x00,(byte)0xc1,(byte)0x81,(byte)0x40
	};


	/**
	 * Same indexing as crc16_tab_h; supplies the new high byte of the CRC.
	 */
	static byte crc16_tab_l[] = {
		(byte)0x00,(byte)0xc0,(byte)0xc1,(byte)0x01,(byte)0xc3,(byte)0x03,(byte)0x02,(byte)0xc2,
		(byte)0xc6,(byte)0x06,(byte)0x07,(byte)0xc7,(byte)0x05,(byte)0xc5,(byte)0xc4,(byte)0x04,
		(byte)0xcc,(byte)0x0c,(byte)0x0d,(byte)0xcd,(byte)0x0f,(byte)0xcf,(byte)0xce,(byte)0x0e,
		(byte)0x0a,(byte)0xca,(byte)0xcb,(byte)0x0b,(byte)0xc9,(byte)0x09,(byte)0x08,(byte)0xc8,
		(byte)0xd8,(byte)0x18,(byte)0x19,(byte)0xd9,(byte)0x1b,(byte)0xdb,(byte)0xda,(byte)0x1a,
		(byte)0x1e,(byte)0xde,(byte)0xdf,(byte)0x1f,(byte)0xdd,(byte)0x1d,(byte)0x1c,(byte)0xdc,
		(byte)0x14,(byte)0xd4,(byte)0xd5,(byte)0x15,(byte)0xd7,(byte)0x17,(byte)0x16,(byte)0xd6,
		(byte)0xd2,(byte)0x12,(byte)0x13,(byte)0xd3,(byte)0x11,(byte)0xd1,(byte)0xd0,(byte)0x10,
		(byte)0xf0,(byte)0x30,(byte)0x31,(byte)0xf1,(byte)0x33,(byte)0xf3,(byte)0xf2,(byte)0x32,
		(byte)0x36,(byte)0xf6,(byte)0xf7,(byte)0x37,(byte)0xf5,(byte)0x35,(byte)0x34,(byte)0xf4,
		(byte)0x3c,(byte)0xfc,(byte)0xfd,(byte)0x3d,(byte)0xff,(byte)0x3f,(byte)0x3e,(byte)0xfe,
		(byte)0xfa,(byte)0x3a,(byte)0x3b,(byte)0xfb,(byte)0x39,(byte)0xf9,(byte)0xf8,(byte)0x38,
		(byte)0x28,(byte)0xe8,(byte)0xe9,(byte)0x29,(byte)0xeb,(byte)0x2b,(byte)0x2a,(byte)0xea,
		(byte)0xee,(byte)0x2e,(byte)0x2f,(byte)0xef,(byte)0x2d,(byte)0xed,(byte)0xec,(byte)0x2c,
		(byte)0xe4,(byte)0x24,(byte)0x25,(byte)0xe5,(byte)0x27,(byte)0xe7,(byte)0xe6,(byte)0x26,
		(byte)0x22,(byte)0xe2,(byte)0xe3,(byte)0x23,(byte)0xe1,(byte)0x21,(byte)0x20,(byte)0xe0,
		(byte)0xa0,(byte)0x60,(byte)0x61,(byte)0xa1,(byte)0x63,(byte)0xa3,(byte)0xa2,(byte)0x62,
		(byte)0x66,(byte)0xa6,(byte)0xa7,(byte)0x67,(byte)0xa5,(byte)0x65,(byte)0x64,(byte)0xa4,
		(byte)0x6c,(byte)0xac,(byte)0xad,(byte)0x6d,(byte)0xaf,(byte)0x6f,(byte)0x6e,(byte)0xae,
		(byte)0xaa,(byte)0x6a,(byte)0x6b,(byte)0xab,(byte)0x69,(byte)0xa9,(byte)0xa8,(byte)0x68,
		(byte)0x78,(byte)0xb8,(byte)0xb9,(byte)0x79,(byte)0xbb,(byte)0x7b,(byte)0x7a,(byte)0xba,
		(byte)0xbe,(byte)0x7e,(byte)0x7f,(byte)0xbf,(byte)0x7d,(byte)0xbd,(byte)0xbc,(byte)0x7c,
		(byte)0xb4,(byte)0x74,(byte)0x75,(byte)0xb5,(byte)0x77,(byte)0xb7,(byte)0xb6,(byte)0x76,
		(byte)0x72,(byte)0xb2,(byte)0xb3,(byte)0x73,(byte)0xb1,(byte)0x71,(byte)0x70,(byte)0xb0,
		(byte)0x50,(byte)0x90,(byte)0x91,(byte)0x51,(byte)0x93,(byte)0x53,(byte)0x52,(byte)0x92,
		(byte)0x96,(byte)0x56,(byte)0x57,(byte)0x97,(byte)0x55,(byte)0x95,(byte)0x94,(byte)0x54,
		(byte)0x9c,(byte)0x5c,(byte)0x5d,(byte)0x9d,(byte)0x5f,(byte)0x9f,(byte)0x9e,(byte)0x5e,
		(byte)0x5a,(byte)0x9a,(byte)0x9b,(byte)0x5b,(byte)0x99,(byte)0x59,(byte)0x58,(byte)0x98,
		(byte)0x88,(byte)0x48,(byte)0x49,(byte)0x89,(byte)0x4b,(byte)0x8b,(byte)0x8a,(byte)0x4a,
		(byte)0x4e,(byte)0x8e,(byte)0x8f,(byte)0x4f,(byte)0x8d,(byte)0x4d,(byte)0x4c,(byte)0x8c,
		(byte)0x44,(byte)0x84,(byte)0x85,(byte)0x45,(byte)0x87,(byte)0x47,(byte)0x46,(byte)0x86,
		(byte)0x82,(byte)0x42,(byte)0x43,(byte)0x83,(byte)0x41,(byte)0x81,(byte)0x80,(byte)0x40
	};
	
	/**
	 * 描述 CRC 16位校验码生成
	 *@param data
	 *@return  
	 */
	public static int calcCrc16(byte[] data) {  
		// Covers the whole array with the default starting value 0xffff; a null array throws
		// NullPointerException.
		return calcCrc16(data, 0, data.length);  
	}

	/**
	 * 描述 CRC 16位校验码生成
	 *@param data
	 *@param offset
	 *@param len
	 *@return  
	 */
	public static int calcCrc16(byte[] data, int offset, int len) {  
		// Starts from 0xffff, so an empty range returns 0xFFFF.
		return calcCrc16(data, offset, len, 0xffff);  
	}

	/**
	 * 描述 CRC 16位校验码生成
	 *@param data
	 *@param offset
	 *@param len
	 *@param preval
	 *@return  
	 */
	public static int calcCrc16(byte[] data, int offset, int len, int preval) {  
		// The running CRC is split into two bytes. Passing a previous result back in as preval
		// continues the checksum across split buffers.
		int ucCRCHi = (preval & 0xff00) >> 8;  
		int ucCRCLo = preval & 0x00ff;  
		int iIndex;  
		for (int i = 0; i < len; ++i) {  
			// Mixes the current low byte with the data byte; the mask keeps the index within 0-255
			// even though data bytes are signed.
			iIndex = (ucCRCLo ^ data[offset + i]) & 0x00ff;
			// Table bytes are signed, so both halves may turn negative here; the masks in the
			// return step restore 0-255.
			ucCRCLo = ucCRCHi ^ crc16_tab_h[iIndex];  
			ucCRCHi = crc16_tab_l[iIndex];  
		}  
		// & binds tighter than |, so this is (hi<<8) | (lo & 0xff), with a result in 0-0xFFFF.
		return ((ucCRCHi & 0x00ff) << 8) | (ucCRCLo & 0x00ff) & 0xffff;  
	}
	
	/**
	 * 
	 * 描述：利用字符串计算CRC校验码
	 * 输入参数：@param control 是控制字  str是mac参数
	 * 输出参数：@return
	 */
	public static String str2Crc16(String control,String str)  
	{  
		// Wraps control and str in fixed text and takes the default-charset bytes via a hex round
		// trip. The result is four lowercase hex digits with the "0x" removed, e.g. 0x00af gives
		// "00af".
		return String.format("0x%04x",calcCrc16(hexStringToBytes(str2HexStr2("XFKJ"+control+"MAC"+str+"CHK")))).substring(2);
		
	}
	
	/**
	 * 
	 * 描述：此方法直接输入整体字符串 用来计算crc校验码
	 * 输入参数：@param all
	 * 输入参数：@return
	 */
	public static String allstr2Crc16(String all)  
	{  
		// Empty input makes str2HexStr2 return "", so hexStringToBytes returns null and calcCrc16
		// throws NullPointerException.
		return String.format("0x%04x",calcCrc16(hexStringToBytes(str2HexStr2(all)))).substring(2);
	}
	
}
