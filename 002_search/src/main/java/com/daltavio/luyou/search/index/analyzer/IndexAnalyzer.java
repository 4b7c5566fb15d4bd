/*
 * Wraps the one shared MMAnalyzer from MMAnalyzerFactory, so every tokenStream call is forwarded
 * to that same instance.
 */
package com.daltavio.luyou.search.index.analyzer;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;

/**
 * 索引分词分析器
 *
 */
class IndexAnalyzer extends Analyzer{
	
	private Analyzer analyzer = null;
	
	public IndexAnalyzer() {
		analyzer = MMAnalyzerFactory.getMMAnalyzer();
	}
	
	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		// Field name and reader pass through unchanged, with no extra filtering.
		return analyzer.tokenStream(fieldName, reader);
	}

}
