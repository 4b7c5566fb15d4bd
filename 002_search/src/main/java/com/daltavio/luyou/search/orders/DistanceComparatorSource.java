/*
 * Lets Lucene sort hits by their distance from a reference point. The source holds the point, and
 * each newComparator call returns a DistantceComparator that Lucene drives: setNextReader turns
 * every document's xpos/ypos strings into distances, copy saves a hit's distance into a slot, and
 * compare, setBottom and compareBottom rank slots and new documents against the weakest hit kept.
 * The field name, sort position and reversed arguments are not used.
 */
package com.daltavio.luyou.search.orders;

import com.daltavio.luyou.search.util.UtilMethods;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.FieldCache;
import org.apache.lucene.search.FieldComparator;
import org.apache.lucene.search.FieldComparatorSource;

/**
 * 距离排序比较器来源
 *
 */
public class DistanceComparatorSource extends FieldComparatorSource {

	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 3968656841451391323L;
	
	private double currXpos = 0;
	
	private double currYpos = 0;
	
	public DistanceComparatorSource(double xpos, double ypos) {
		this.currXpos = xpos;
		this.currYpos = ypos;
	}

	/* (non-Javadoc)
	 * @see org.apache.lucene.search.FieldComparatorSource#newComparator(java.lang.String, int, int, boolean)
	 */
	@Override
	public FieldComparator newComparator(String fieldname, int numHits,
			int sortPos, boolean reversed) throws IOException {
		return new DistantceComparator(numHits, currXpos, currYpos);
	}

	
	
	public static final class DistantceComparator extends FieldComparator {

		/**
		 * 距离值Double
		 */
		private final double[] values;
		/**
		 * Distance for each document of the current reader, indexed by document number within that
		 * reader and rebuilt on each setNextReader.
		 */
		private double[] currentReaderValues;
		/**
		 * Distance held in the slot of the weakest hit kept so far, as set by setBottom.
		 */
		private double bottom;
		
		private final double currXpos;
		private final double currYpos;

		/**
		 * 创建距离比较器
		 *
		 * @param numHits 结果槽数量
		 * @param currXpos 参考坐标X值
		 * @param currYpos 参考坐标Y值
		 */
		DistantceComparator(int numHits, double currXpos, double currYpos) {
			// One slot per hit the collector can keep, so slot numbers run from 0 to numHits - 1.
			values = new double[numHits];
			this.currXpos = currXpos;
			this.currYpos = currYpos;
		}

		/* (non-Javadoc)
		 * @see org.apache.lucene.search.FieldComparator#compare(int, int)
		 */
		@Override
		public int compare(int slot1, int slot2) {
			// Plain three-way comparison: for 1.5 and 2.0 it returns -1, so in ascending order the
			// nearer hit comes first.
			final double v1 = values[slot1];
			final double v2 = values[slot2];
			if (v1 > v2) {
				return 1;
			} else if (v1 < v2) {
				return -1;
			} else {
				return 0;
			}
		}


		/* (non-Javadoc)
		 * @see org.apache.lucene.search.FieldComparator#compareBottom(int)
		 */
		@Override
		public int compareBottom(int doc) {
			// Needs setNextReader to have filled currentReaderValues for the reader that doc
			// belongs to.
			final double v2 = currentReaderValues[doc];
			if (bottom > v2) {
				return 1;
			} else if (bottom < v2) {
				return -1;
			} else {
				return 0;
			}
		}
		
		/* (non-Javadoc)
		 * @see org.apache.lucene.search.FieldComparator#copy(int, int)
		 */
		@Override
		public void copy(int slot, int doc) {
			values[slot] = currentReaderValues[doc];
		}

		/* (non-Javadoc)
		 * @see org.apache.lucene.search.FieldComparator#setNextReader(org.apache.lucene.index.IndexReader, int)
		 */
		@Override
		public void setNextReader(IndexReader reader, int docBase)
				throws IOException {
			final String[] xposArr = FieldCache.DEFAULT.getStrings(reader, "xpos");
			final String[] yposArr = FieldCache.DEFAULT.getStrings(reader, "ypos");
			// The field cache gives one entry per document of the reader for each field, so both
			// arrays line up by index.
			currentReaderValues = new double[yposArr.length];
			for (int i = 0; i < xposArr.length; i ++) {
				double xpos = 0, ypos = 0;
				if (xposArr[i] == null || "".equals(xposArr[i]) || yposArr[i] == null || "".equals(yposArr[i])) {
					// A missing coordinate gets Integer.MAX_VALUE as its distance, so in ascending
					// order it lands after any smaller real distance.
					currentReaderValues[i] = Integer.MAX_VALUE;
					continue;
				}
				try {
					xpos = Double.parseDouble(xposArr[i]);
					ypos = Double.parseDouble(yposArr[i]);
					currentReaderValues[i] = UtilMethods.getDistance(xpos, ypos, currXpos, currYpos);
				} catch (Exception e) {
					// A coordinate that fails to parse, or any error from getDistance, is handled
					// like a missing one.
					currentReaderValues[i] = Integer.MAX_VALUE;
				}
			}
		}

		/* (non-Javadoc)
		 * @see org.apache.lucene.search.FieldComparator#setBottom(int)
		 */
		@Override
		public void setBottom(int bottom) {
			this.bottom = values[bottom];
		}

		/* (non-Javadoc)
		 * @see org.apache.lucene.search.FieldComparator#value(int)
		 */
		@Override
		public Comparable<Double> value(int slot) {
			return Double.valueOf(values[slot]);
		}

	}
}
