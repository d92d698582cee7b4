package com.norbevo.commons.util;

import java.math.BigInteger;

/**
 * 所有文字的排列组合(单纯字母和汉字), 卖家输入的关键字是可以调整顺序的, 产生字符串的全排列.
 * 如有4个元素: A1, A2, A3, A4, 那么排列的结果为(一共为24种): 
 * A1 A2 A3 A4 
 * A1 A2 A4 A3 
 * A1 A3 A2 A4 
 * A1 A3 A4 A2 
 * A1 A4 A2 A3 
 * A1 A4 A3 A2 
 * A2 A1 A3 A4 
 * A2 A1 A4 A3 
 * A2 A3 A1 A4 
 * A2 A3 A4 A1 
 * A2 A4 A1 A3 
 * A2 A4 A3 A1 
 * A3 A1 A2 A4 
 * A3 A1 A4 A2 
 * A3 A2 A1 A4 
 * A3 A2 A4 A1 
 * A3 A4 A1 A2 
 * A3 A4 A2 A1 
 * A4 A1 A2 A3 
 * A4 A1 A3 A2 
 * A4 A2 A1 A3 
 * A4 A2 A3 A1 
 * A4 A3 A1 A2 
 * A4 A3 A2 A1
 * 
 * 对于输入字符串的字符组合, 是计算全排列的过程, 元素的个数: element.length = n, 生成
 * 结果一共有 n 的阶乘个元素, 生成的过程一旦溢出, 重新生成伤不起
 */
public class KeywordsGenerator {

	/** 排序为 0, 1, 2, 3, 4, 5, 6, ..., n - 1 */
	private int[] order;
	/** 全排列完, 返回全排列时候剩下为计算组合的个数 */
	private BigInteger numLeft;
	/** 全排列的全部个数 */
	private BigInteger total;
	/** 组合后得到的字符串, 这是最终结果 */
	private String[] keywords;
	/** 组合关键字之间的分隔符 */
	private String separator;
	
	/**
	 * 创建实例并产生组合结果, 对于只传递字符串没有传递分隔符则以单个空格分隔 
	 * @param keywords 需要排列的字符串, 每个字符为一个元素
	 */
	public KeywordsGenerator(String keywords) {
		String key = StringUtils.trim(keywords);
		// Each character becomes one element, so "abc" permutes as a, b, c.
		String[] elements = new String[key.length()];
		for (int i = 0; i < key.length(); i ++) {
			elements[i] = key.substring(i, i + 1);
		}
		// Zero or one character yields no permutations, so keywords stays null and getElements
		// returns null.
		if (elements == null || elements.length <= 1) {
			return;
		}
		this.separator = " ";
		doGenerate(elements, elements.length);
	}
	
	/**
	 * 创建实例并产生组合结果 
	 * @param keywords 需要排列的字符串, 每个字符为一个元素
	 * @param separator 所谓元素就是组合后的字符串关键字, 关键字之间的分隔符 
	 */
	public KeywordsGenerator(String keywords, String separator) {
		String key = StringUtils.trim(keywords);
		String[] elements = new String[key.length()];
		for (int i = 0; i < key.length(); i ++) {
			elements[i] = key.substring(i, i + 1);
		}
		if (elements == null || elements.length <= 1) {
			return;
		}
		this.separator = separator;
		doGenerate(elements, elements.length);
	}
	
	/**
	 * 创建实例并产生组合结果, 对于只传递元素没有传递分隔符则以单个空格分隔 
	 * @param elements 指定数量的元素
	 */
	public KeywordsGenerator(String[] elements) {
		if (elements == null || elements.length <= 1) {
			return;
		}
		this.separator = " ";
		doGenerate(elements, elements.length);
	}
	
	/**
	 * 创建实例并产生组合结果 
	 * @param elements 指定数量的元素
	 * @param separator 所谓元素就是组合后的字符串关键字, 关键字之间的分隔符 
	 */
	public KeywordsGenerator(String[] elements, String separator) {
		if (elements == null || elements.length <= 1) {
			return;
		}
		this.separator = separator;
		doGenerate(elements, elements.length);
	}
	
	/** 返回关键字的组合 */
	public String[] getElements() {
		return keywords;
	}
	
	/** 判断是否还有更多的组合(迭代) */
	private boolean hasMore() {
		if (numLeft.compareTo(BigInteger.ZERO) == 1) {
			return true;
		}
		return false;
	} 
	
	/** 计算给定的整数的阶乘(即总共生成的组合个数) */
	private static BigInteger getFactorial(int n) {
		BigInteger count = BigInteger.ONE;
		for (int i = n; i > 1; i --) {
			count = count.multiply(new BigInteger(Integer.toString(i)));
		}
		return count;
	}
	
	/** 产生下一个组合 */
	private int[] getNext() {
		// The first call returns the initial ascending order unchanged so the identity permutation
		// is counted once.
		if (numLeft.equals(total)) {
			numLeft = numLeft.subtract(BigInteger.ONE);
			return order;
		}
		
		int i = order.length - 2;
		int j = order.length - 1;
		int k = order.length - 1;
		int temp;
		
		// Standard next-lexicographic step: find the rightmost i with order[i] < order[i + 1],
		// then the rightmost j with order[j] > order[i], swap them, and reverse the tail after i.
		while (order[i] > order[i + 1]) {
			i --;
		}
		
		while (order[i] > order[j]) {
			j --;
		}
		
		temp = order[j];
		order[j] = order[i];
		order[i] = temp;
		
		// Reversing the tail turns it from descending to ascending, giving the smallest following
		// order, e.g. 0 2 1 becomes 1 0 2.
		while (k > i + 1) {
			temp = order[k];
			order[k] = order[i + 1];
			order[i + 1] = temp;
			k --;
			i ++;
		}
		numLeft = numLeft.subtract(BigInteger.ONE);
		return order;
	}
	
	/**
	 * 生成所有排列组合的具体实现过程
	 * 
	 * @param elements 需要排列的元素
	 * @param n 需要排列的元素个数
	 */
	private void doGenerate(String[] elements, int n) {
		if (n < 1) {
			throw new IllegalArgumentException("进行排列的字符串至少多于一组!");
		}
		order = new int[n];
		total = getFactorial(n);
		
		for (int i = 0; i < order.length; i ++) {
			order[i] = i;
		}
		
		// numLeft counts down from n! to zero, one per getNext call, which stops the loop exactly
		// after the last permutation.
		numLeft = new BigInteger(total.toString());
		// 13! already exceeds int range, which intValueExact refuses with ArithmeticException; even
		// smaller n make an array of n! strings.
		keywords = new String[total.intValueExact()];
		
		int j = 0;
		while (hasMore()) {
			StringBuffer permutation = new StringBuffer();
			int[] permArray = getNext();
			for (int k = 0; k < permArray.length; k ++) {
				// The separator goes between elements only, as in "A1 A2 A3 A4" above.
				if (k > 0) {
					permutation.append(separator);
				}
				permutation.append(elements[permArray[k]]);
			}
			keywords[j ++] = permutation.toString();
		}
	}

}
