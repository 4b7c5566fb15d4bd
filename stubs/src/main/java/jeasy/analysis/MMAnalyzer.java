package jeasy.analysis;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.apache.lucene.util.Version;

/**
 * Stand-in for the je-analysis MMAnalyzer, which no package registry serves. It hands the
 * Chinese word segmentation on to lucene-smartcn's SmartChineseAnalyzer.
 */
public class MMAnalyzer extends Analyzer {

	private final Analyzer analyzer = new SmartChineseAnalyzer(Version.LUCENE_30);

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return analyzer.tokenStream(fieldName, reader);
	}

}
