package com.norbevo.commons.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.norbevo.commons.io.FileUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 图形组件实用类, 在图形上提供特殊转换功能, 即总是使用 com.norbevo.commons.util 包提供的功能,
 * 因为此包依赖于 AWT 而且有可能不兼容其他 JAVA 版本. 所有这些操作都应该只在使用后台
 * 中间件而客户端不执行处理的状态下使用. 运行在服务端的应用程序通常都比较适合.
 */
public abstract class ImageUtils {
	/**在 Graphics2D 中要设置水印, 并需要设置位置. 这个参数表示中心位置*/
	public static final int CENTER = 5;		
	/**在 Graphics2D 中要设置水印右下角的位置*/
	public static final int BOTTOM_RIGHT = 1;
	/**在 Graphics2D 中要设置水印左下角的位置*/
	public static final int BOTTOM_LEFT = 2;
	/**在 Graphics2D 中要设置水印右上角的位置*/
	public static final int TOP_RIGHT = 3;
	/**在 Graphics2D 中要设置水印左上角的位置*/
	public static final int TOP_LEFT = 4;
	/**支持处理的图片扩展名*/
	public static final String[] allowedTypes = {"jpg", "gif", "png", "bmp"};
	
	/** 
	 * 对图片按同一比例压缩到需求的尺寸, 生成的图片以当前时间戳加随机字符串命名
	 * 
	 * @param source 需要变换的源图片的路径
	 * @param output 所有变换好的图片均输出到一个目录
	 * @param scale 缩放后的图片的像素最大值
	 * @return 保存的图片的路径
	 * @throws FileNotFoundException
	 * @throws ImagingOpException
	 */
	public static String scaleTransform(String source, String output, int scale) throws FileNotFoundException, ImagingOpException {
		return ImageUtils.scaleTransform(source, null, output, scale);
	}

	/** 
	 * 对图片按同一比例压缩到需求的尺寸, 输出为 .jpg 格式
	 * 
	 * @param source 需要变换的源图片的路径
	 * @param rename 生成的图片的文件名, 不含扩展名(为空时使用当前时间戳加随机字符串命名)
	 * @param output 所有变换好的图片均输出到一个目录
	 * @param scale 缩放后的图片的像素最大值
	 * @return 保存的图片的路径
	 * @throws FileNotFoundException
	 * @throws ImagingOpException
	 */
	public static String scaleTransform(String source, String rename, String output, int scale) throws FileNotFoundException, ImagingOpException {
		File sourceFile = new File(source);
		if (!sourceFile.isFile()) throw new FileNotFoundException("没有找到原始图片! " + source);
		
		String ext = FileUtils.getPostfixName(sourceFile);
		if (ext == null || ArrayUtils.containsIgnoreCase(allowedTypes, ext) == -1)
			throw new ImagingOpException("类型不兼容! " + source + "  当前版本仅支持以下类型的图片: jpg, gif, png, bmp");
		
		String imageName = null;
		if (StringUtils.isEmpty(rename)) {
			// Without a rename the name is the millisecond timestamp plus 19 random characters, so
			// calls within the same millisecond still get distinct names.
			imageName = (System.currentTimeMillis() + StringUtils.random(19)) + ".jpg";
		} else {
			imageName = rename + ".jpg";	
		}
		String path = output + File.separator + imageName;
		
		try {
			File outputFile = new File(path);
			AffineTransform transform = new AffineTransform();
			BufferedImage srcImage = ImageIO.read(sourceFile);
			BufferedImage aimImage = null;
			
			int width = srcImage.getWidth();
			int height = srcImage.getHeight();
			
			int w = scale;
			// Height follows the source aspect ratio with the width pinned to scale, e.g. 800x600
			// at scale 200 gives 200x150; integer division truncates toward zero.
			int h = (w * height) / width;
			
			// A portrait source would exceed the bound, so height is pinned instead, e.g. 600x800
			// at scale 200 gives 150x200, keeping the longer side at scale.
			if (h > scale) {
				h = scale;
				w = (h * width) / height;
			}
			
			double sx = (double) w / width;
			double sy = (double) h / height;

			transform.setToScale(sx, sy);
			// GIF and PNG are drawn onto a white background because the RGB target has no alpha;
			// transparent pixels become white rather than whatever the transform would produce.
			if (ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("png")) {
				aimImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				aimImage.createGraphics().drawImage(srcImage, 0, 0, w, h, Color.WHITE, null);
			} else {
				// For jpg and bmp the scale transform is applied through AffineTransformOp into a
				// three-byte BGR image sized w by h.
				AffineTransformOp transformOp = new AffineTransformOp(transform, null);
				aimImage = new BufferedImage(w, h, BufferedImage.TYPE_3BYTE_BGR);
				transformOp.filter(srcImage, aimImage);
			}
			// Output is always JPEG bytes, matching the ".jpg" name given above whatever the
			// source type.
			ImageIO.write(aimImage, "jpeg", outputFile);
		} catch (IOException e) {
			throw (ImagingOpException) new ImagingOpException("图片缩放失败! " + path).initCause(e);
		} catch (IllegalArgumentException e) {
			throw (ImagingOpException) new ImagingOpException("图片缩放失败! " + path).initCause(e);
		} catch (ImagingOpException e) {
			throw e;
		} catch (Exception e) {
			throw (ImagingOpException) new ImagingOpException("图片缩放失败! " + path).initCause(e);
		}
		// The path is returned only when the image was written; every failure above is thrown as
		// ImagingOpException.
		return path;
	}
	
	/**
	 * 给图片加水印, 新图片会以当前时间戳命名
	 * 
	 * @param source 源图片的路径
	 * @param logo 包含透明效果的水印图片, 一般为 .png 格式
	 * @param output 生成图片输出的路径
	 * @param align 设置好水印不同的位置, 如果没有设置则默认设置在左上角
	 * @return 生成图片的路径
	 * @throws ImagingOpException
	 * @throws FileNotFoundException
	 */
	public static String addWatermark(String source, String logo, String output, int align) throws FileNotFoundException, ImagingOpException {
		return ImageUtils.addWatermark(source, logo, null, output, align);
	}
	
	/**
	 * 给图片加水印, 如果包含已存在的新的图片名则使用当前名称
	 * 
	 * @param rename 新的图片名：因为可能多张图片处理时，保持和主图名称一致，方便调用
	 * @param source 源图片的路径
	 * @param logo 包含透明效果的水印图片,一般为 .png 格式
	 * @param output 生成图片输出的路径
	 * @param align 设置好水印不同的位置, 如果没有设置则默认设置在左上角
	 * @return 生成图片的路径
	 * @throws ImagingOpException
	 * @throws FileNotFoundException
	 */
	public static String addWatermark(String source, String logo, String rename, String output, int align) throws FileNotFoundException, ImagingOpException {
		File sourceFile = new File(source);
		if (!sourceFile.isFile()) throw new FileNotFoundException("没有找到原始图片! " + source);
		File logoFile = new File(logo);
		if (!logoFile.isFile()) throw new FileNotFoundException("没有找到水印图片! " + logo);
		
		String ext = FileUtils.getPostfixName(sourceFile);
		if (ext == null || ArrayUtils.containsIgnoreCase(allowedTypes, ext) == -1)
			throw new ImagingOpException("类型不兼容! " + source + "  当前版本仅支持以下类型的图片: jpg, gif, png, bmp");

		String imageName = null;
		if (StringUtils.isEmpty(rename)) {
			imageName = (String.valueOf(System.currentTimeMillis()) + StringUtils.random(19)) + ".jpg";
		} else {
			// The bytes written below are always JPEG, so a rename also takes ".jpg".
			imageName = rename + ".jpg";	
		}
		
		String path = output + File.separator + imageName;
		try {
			File outputFile = new File(path);
			Image srcImage = ImageIO.read(sourceFile);
			int width = srcImage.getWidth(null);
			int height = srcImage.getHeight(null);
			
			Image logoImage = ImageIO.read(logoFile);
			int logoWidth = logoImage.getWidth(null);
			int logoHeight = logoImage.getHeight(null);
			
			BufferedImage outputImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = outputImage.createGraphics();
			graphics.drawImage(srcImage, 0, 0, width, height, null);
			
			int x = 0, y = 0;
			// TOP_LEFT and any unknown value fall to the default and keep x = 0, y = 0; a logo
			// larger than the source gives negative coordinates and is clipped.
			switch (align) {
				case BOTTOM_RIGHT: 
					x = width - logoWidth;  
					y = height - logoHeight;
					break;
				case BOTTOM_LEFT: 
					x = 0;  
					y = height - logoHeight;
					break;
				case TOP_RIGHT: 
					x = width - logoWidth;  
					y = 0;
					break;
				case CENTER: 
					// Centering uses integer halves, e.g. a 500 wide image and 101 wide logo give
					// x = 199.
					x = (width - logoWidth) / 2;  
					y = (height - logoHeight) / 2;
					break;
				default:
					break;	
			}
			
			graphics.drawImage(logoImage, x, y, logoWidth, logoHeight, null);
			// Drawing is finished before encoding; the graphics must not be used after dispose.
			graphics.dispose();
			
			FileOutputStream out = new FileOutputStream(outputFile);
			try {
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
				encoder.encode(outputImage);
			} finally {
				// The stream is closed even if encoding throws; that exception then reaches the
				// catch blocks below.
				out.close();
			}
		} catch (IOException e) {
			throw (ImagingOpException) new ImagingOpException("图片加水印失败! " + path).initCause(e);
		} catch (IllegalArgumentException e) {
			throw (ImagingOpException) new ImagingOpException("图片加水印失败! " + path).initCause(e);
		} catch (ImagingOpException e) {
			throw e;
		} catch (Exception e) {
			throw (ImagingOpException) new ImagingOpException("图片加水印失败! " + path).initCause(e);
		}
		return path;
	}
	
}
