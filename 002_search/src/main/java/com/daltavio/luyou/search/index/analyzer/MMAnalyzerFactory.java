/*
 * Builds a single MMAnalyzer when the class loads and returns that same instance to every caller.
 */
package com.daltavio.luyou.search.index.analyzer;

import jeasy.analysis.MMAnalyzer;

/**
 * 中文分词词典加载工厂
 *
 */
public class MMAnalyzerFactory {
	/**
	 * MMAnalyzer 分词分析只加载一遍
	 */
	private static MMAnalyzer analyzer = new MMAnalyzer();

	/**
	 * 返回分词分析器
	 * @return 共享的分词分析器
	 */
	public static MMAnalyzer getMMAnalyzer() {
		return analyzer;
	}
}
