/*
 * Lucene filter that keeps only documents whose stored xpos/ypos pair lies within a given distance
 * of a reference point, measured with UtilMethods.getDistance. It reads both fields for the whole
 * reader from the field cache and returns a bit set of the matching document numbers.
 */
package com.daltavio.luyou.search.index.filter;

import com.daltavio.luyou.search.util.UtilMethods;

import java.io.IOException;
import java.util.BitSet;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.FieldCache;
import org.apache.lucene.search.Filter;
import org.apache.lucene.util.DocIdBitSet;

/**
 * 坐标距离过滤器
 *
 */
public class DistanceFilter extends Filter {

	private static final long serialVersionUID = -4464856372520376408L;
	
	private double xpos = 0;
	
	private double ypos = 0;
	
	private Double distance = 0d;
	
	
	
	public DistanceFilter(double xpos, double ypos, double distance) {
		super();
		this.xpos = xpos;
		this.ypos = ypos;
		this.distance = distance;
	}

	/* (non-Javadoc)
	 * @see org.apache.lucene.search.Filter#getDocIdSet(org.apache.lucene.index.IndexReader)
	 */
	@Override
	public DocIdSet getDocIdSet(IndexReader reader) throws IOException {
		String[] latIndex = FieldCache.DEFAULT.getStrings(reader, "xpos");
		String[] lngIndex = FieldCache.DEFAULT.getStrings(reader, "ypos");
		int maxdoc = reader.maxDoc();
		BitSet tempBitSet = new BitSet(maxdoc);
		// Both arrays are indexed by document number, so bit i marks document i; a document with a
		// null or empty coordinate is never set.
		for (int i = 0; i < latIndex.length; i++) {
			String xpos2 = latIndex[i];
			String ypos2 = lngIndex[i];
			if (xpos2 != null && ypos2 != null && !"".equals(xpos2) && !"".equals(ypos2)){
				try {
					// The bound is inclusive, so a document exactly at the distance is kept; a
					// coordinate that is not a number throws before set, leaving that document
					// out.
					if (UtilMethods.getDistance(Double.parseDouble(xpos2), Double.parseDouble(ypos2), this.xpos, this.ypos) <= this.distance){
						tempBitSet.set(i);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return new DocIdBitSet(tempBitSet);
	}

}
