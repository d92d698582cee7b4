package com.norbevo.commons.view;

import java.awt.Font;
import java.awt.image.BufferedImage;

/**
 * <p>
 * 随机码图片生成器接口定义
 * 
 */
public interface RandomCodeImageGenerator {

    /**
     * 根据指定宽度、高度、字体大小和干扰线数量，随机生成字符串图片。
     * 
     * @param width
     *            图片宽度，像素为<code>单位</code>;
     * @param height
     *            图片高度，像素为<code>单位</code>;
     * @param fontSize
     *            字体大小；
     * @param disturbLines
     *            干扰线数量；
     * @param randomCodes
     *            随机字符串码；
     * @return 生成后的图片
     */
    BufferedImage getImage(int width, int height, int fontSize, int disturbLines, String randomCodes);

    /**
     * 根据指定宽度、高度、字体大小和干扰线数量,加载外部字体，随机生成字符串图片。
     * 
     * @param width
     *            图片宽度，像素为<code>单位</code>;
     * @param height
     *            图片高度，像素为<code>单位</code>;
     * @param fontSize
     *            字体大小；
     * @param disturbLines
     *            干扰线数量；
     * @param randomCodes
     *            随机字符串码；
     * @param font
     *            加载的外部字体；
     * @return 生成后的图片
     */
    BufferedImage getImage(int width, int height, int fontSize, int disturbLines, String randomCodes, Font font);
}
