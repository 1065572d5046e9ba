/*
 * Converts image bytes to and from Base64 text. GetImageStr reads an asset or a file and encodes
 * it, and GenerateImage decodes text and writes it to a fixed file in the share-image directory.
 */
package com.dorvatia.library.util;

import android.text.TextUtils;
import android.util.Base64;

import com.dorvatia.library.crash.FileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TypeConverter {
	public static final String DEFAULTIMAGEPATH = "default_icon/icon_round_default.png";
	
	/**
	 * 读入一个文件，把它转化为字节固定的bate[]数组，再把bate[]数组里面的字节码转为固定的字符串
	 *
	 * @return String
	 */
	public static String GetImageStr(String path) {
		InputStream in = null;
		byte[] data = null;
		try {
			// Only the exact DEFAULTIMAGEPATH is read from assets; any other path, including an
			// empty one, is opened as a file.
			if (!TextUtils.isEmpty(path)&&path.equals(DEFAULTIMAGEPATH)){
				in = ContextUtil.getContext().getAssets().open(path);
			}else {
				in = new FileInputStream(path);
			}
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// 对字节数组Base64编码
		return data!=null?Base64.encodeToString(data, Base64.DEFAULT):null;// 返回Base64编码过的字节数组字符串
	}

	/**
	 * 对字节数组字符串进行Base64解码并生成图片
	 */
	public static boolean GenerateImage(String imgStr) {
		System.out.print("已经收到了把字节码转化为图片的方法");
		boolean result = false;
		if (imgStr != null) // 图像数据不为空
			try {
				// 解码，然后再写到文件
				byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
				for (int i = 0; i < bytes.length; ++i) {
					if (bytes[i] < 0) {// 调整异常数据
						bytes[i] += 256;
					}
				}
				// Every call overwrites the same img_str_to_bit.jpg. The result is true only after
				// the write and close finish; null input or any exception returns false.
				String imgFilePath = FileUtils.getShareImgPath() + "img_str_to_bit.jpg";
				OutputStream out = new FileOutputStream(imgFilePath);
				out.write(bytes);
				out.flush();
				out.close();
				result = true;
			} catch (Exception e) {
			}
		return result;
	}
}
