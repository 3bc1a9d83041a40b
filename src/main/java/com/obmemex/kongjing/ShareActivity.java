/*
 * Shows a device's name and MAC from the Intent extras, together with a QR code that another
 * client can scan to add the device. The encoded text joins a fixed prefix, the "iscontrol" extra,
 * the MAC and a CRC16 check value computed from those two extras. ZXing encodes that text into a
 * 500 by 500 bit matrix, which bitMatrix2Bitmap turns into a black and white bitmap for the image
 * view.
 */
package com.obmemex.kongjing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevia.kongjing.R;
import com.obmemex.viewandutil.ToolsUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设备分享，显示设备二维码
 */
public class ShareActivity extends BaseActivity
{

	@ViewInject(R.id.title_onebt)
	private ImageView BackButton;
	// 返回按钮

	@ViewInject(R.id.title_backRL)
	private RelativeLayout BackRL;

	@ViewInject(R.id.title_text)
	private TextView TitleText;
	// title的文字

	@ViewInject(R.id.share_child_textone)
	private TextView NameText;
	// 名字

	@ViewInject(R.id.share_child_texttwo)
	private TextView MacText;
	// MAC地址

	@ViewInject(R.id.share_erweima)
	private ImageView Erweima;
	// 二维码

	private Intent macintent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share);
		ViewUtils.inject(this);
		TitleText.setText("设备分享");
		BackButton.setBackgroundResource(R.drawable.nav_back);

		macintent = getIntent();

		initview();

		solve();

	}

	private void initview()
	{
		NameText.setText(macintent.getStringExtra("name"));
		MacText.setText(macintent.getStringExtra("mac"));
		// 转化为二维码添加上
		String toerweima = "XFKJ"
				+ macintent.getStringExtra("iscontrol")
				+ "MAC"
				+ macintent.getStringExtra("mac")
				+ "CHK"
				+ ToolsUtils.str2Crc16(macintent.getStringExtra("iscontrol"),
						macintent.getStringExtra("mac"));
		try
		{
			QRCodeWriter qrwriter = new QRCodeWriter();
			BitMatrix matrix = qrwriter.encode(toerweima, BarcodeFormat.QR_CODE,
					500, 500);
			// If encoding throws WriterException, the stack trace is logged and the image view
			// stays empty.
			Bitmap erwei = bitMatrix2Bitmap(matrix);
			Erweima.setImageBitmap(erwei);
		}
		catch (WriterException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 将二维码的矩阵图片生成二维码图片
	 * 
	 * @param matrix
	 *            矩阵图片
	 * @return 图片
	 */
	private Bitmap bitMatrix2Bitmap(BitMatrix matrix)
	{
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		// Pixels are stored row by row, so x = i and y = j sit at i + j*w; for example (3, 2) in a
		// 500-wide matrix goes to 1003, matching the stride w given to setPixels.
		int[] rawData = new int[w * h];
		for (int i = 0; i < w; i++)
		{
			for (int j = 0; j < h; j++)
			{
				int color = Color.WHITE;
				if (matrix.get(i, j))
				{
					color = Color.BLACK;
				}
				rawData[i + (j * w)] = color;
			}
		}
		// RGB_565 has no alpha channel, which is enough for a picture that is only black and
		// white.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private void solve()
	{
		BackRL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

}
