/*
 * Maintains the on-disk Lucene index of users through a full rebuild from every user id, an
 * incremental pass over users changed since the last recorded start time, and a refresh of a
 * single user. The public writers are static synchronized, so they run one at a time on the class
 * lock. Each opens an IndexWriter on the shared directory, deletes or adds documents, and commits,
 * rolling back on failure. Each batch of users is first indexed into a temporary in-memory
 * directory and then copied into the main writer. The start time and document count of the last
 * run are kept in a properties file, which createOrUpdateIndex reads to choose rebuild or update.
 */
package com.daltavio.luyou.search.index;

import com.daltavio.luyou.search.bean.UserInfo;
import com.daltavio.luyou.search.dao.PublicDao;
import com.daltavio.luyou.search.dao.UserInfoDao;
import com.daltavio.luyou.search.index.analyzer.MMAnalyzerFactory;
import com.daltavio.luyou.search.util.AppConfiguration;
import com.daltavio.luyou.search.util.IndexPropInfoSingtonUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

public class UserInfoIndex{
	/**
	 * 日志
	 */
	protected static final Log logger = LogFactory.getLog(UserInfoIndex.class);
	/**
	 * 分词规则
	 */
	protected static Analyzer analyzer = MMAnalyzerFactory
			.getMMAnalyzer();
	/**
	 * 索引文件目录
	 */
	public static Directory directory;
	
	/**
	 * 修改数据的时候，判断是不是有人同时也在修改索引
	 */
	private static AtomicBoolean isUpdating = new AtomicBoolean(false);
	
	/**
	 * 初始化目录
	 */
	static {
		try {
			// The directory is opened once, when the class loads. If opening fails, only a stack
			// trace is printed and directory stays null, so the writers fail when they try to open
			// the index.
			directory = FSDirectory.open(new File(AppConfiguration.getUserInfoIndex()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 关闭分词器和索引目录
	 */
	public synchronized static void close() {
		// Both the analyzer and the directory are shared by every writer, so close must come after
		// the last index call.
		analyzer.close();
		if(directory != null){
			try {
				directory.close();
			}catch(IOException e){
				logger.error("关闭索引时出现异常", e);
			}
		}
	}
	/**
	 * 创建或者修改索引,已记录上次索引开始时间才进行修改索引
	 * 
	 * @throws Exception
	 */
	public synchronized static void createOrUpdateIndex()
			throws Exception {
		// A null start time means no build has been recorded, so a full build runs. Any recorded
		// time starts an incremental update from that time instead.
		IndexPropInfoSingtonUtil propertiesUtils = IndexPropInfoSingtonUtil.getInstance(AppConfiguration.getUserInfoFilepath());
		String lastIndexStartTime = propertiesUtils.getIndexStartTime();
		if (lastIndexStartTime == null) {
			createIndex();
		} else {
			updateIndex();
		}
	}
	/**
	 * 创建索引
	 * 
	 * @throws Exception
	 */
	public synchronized static void createIndex() throws Exception {
		IndexWriter indexWriter = null;
		try {
			// create=true replaces any existing index in the directory once this build commits.
			indexWriter = new IndexWriter(directory, analyzer, true,
					IndexWriter.MaxFieldLength.LIMITED);
			indexWriter.setUseCompoundFile(false);
			// 索引开始时间
			Date now = new PublicDao().now();
			UserInfoDao userInfoDao = new UserInfoDao();
			//1查出所有会员id
			List<String> userIdList = userInfoDao.getAllUserId();
			// Ids are loaded 300 at a time. For 650 ids the batches are [0,300), [300,600) and
			// [600,650), and the loop stops at i=3 because 900 ≥ 650. With no ids the loop is
			// skipped and an empty index is committed.
			int group = 300;
			for (int i = 0; group * i < userIdList.size(); i++) {
				List<String> subList = userIdList.subList(group * i,Math.min(group * (i + 1), userIdList.size()));
				//2根据id列表查出userinfo列表
				List<UserInfo> userInfoList = userInfoDao.getUserInfoList(subList);
				//3创建索引
				createIndex(userInfoList, indexWriter);
			}
			// The documents are committed before the properties are written. A failure before this
			// point leaves the old start time and count in place.
			indexWriter.commit();
			// 记录上次生成索引时间
			IndexPropInfoSingtonUtil propertiesUtils = IndexPropInfoSingtonUtil
					.getInstance(AppConfiguration.getUserInfoFilepath());
			// maxDoc also counts deleted documents that have not yet been merged away, but a fresh
			// build has none.
			propertiesUtils.setIndexCount(String.valueOf(indexWriter.maxDoc()));
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The start time comes from PublicDao, read before any user is loaded. Users changed
			// while the build runs therefore fall after it and are picked up by the next update.
			propertiesUtils.setIndexStartTime(df.format(now));
			propertiesUtils.savePropInfo();
			
		} catch (Exception e) {
			if (indexWriter != null) {
				try {
					// Rollback closes the writer without committing, so the index that create=true
					// was to replace stays as it was.
					indexWriter.rollback();
				}catch(Exception e1){
					logger.error("回滚索引失败", e1);
				}
			}
			throw e;
		}  finally {
			if (indexWriter != null) {
				try {
					// Errors from optimizing are ignored so that close still runs. close(true)
					// waits for merges to finish before it releases the writer.
					indexWriter.optimize(true);
				} catch (Exception e) {
				}
				try {
					indexWriter.close(true);
				} catch (CorruptIndexException ex) {
					logger.error("关闭索引失败", ex);
				} catch (IOException ex) {
					logger.error("关闭索引失败", ex);
				}
			}
		}
	}
	/**
	 * 更新索引
	 * 
	 * @throws Exception
	 * **/
	public synchronized static void updateIndex() throws Exception {
		// Only one writer runs at a time: like the other index writers here, this one holds the
		// class lock, so a call made while another writer runs waits for it to finish.
		if (isUpdating.compareAndSet(false, true)) {
			IndexWriter indexWriter = null;
			try {
				// create=false opens the existing index, so an index must already be there.
				indexWriter = new IndexWriter(directory, analyzer, false,
						IndexWriter.MaxFieldLength.LIMITED);
				indexWriter.setUseCompoundFile(true);
				indexWriter.setMergeFactor(100);
				// The LIMITED default truncates a field at 10,000 terms, and this lifts the limit.
				// The buffered-docs and merge-docs limits are also raised so that flushing and
				// merging are not triggered by document count.
				indexWriter.setMaxFieldLength(Integer.MAX_VALUE);
				indexWriter.setMaxBufferedDocs(Integer.MAX_VALUE);
				indexWriter.setMaxMergeDocs(Integer.MAX_VALUE);
				IndexPropInfoSingtonUtil propertiesUtils = IndexPropInfoSingtonUtil
				.getInstance(AppConfiguration.getUserInfoFilepath());
				// 更新数据开始时间
				String lastIndexStartTime = propertiesUtils.getIndexStartTime();
				// 此次更新开始时间
				Date thisIndexStartTime = new PublicDao().now();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// This return and the one below still run the finally block, which closes the
				// uncommitted writer and clears the flag.
				if(lastIndexStartTime == null){
					return;
				}
				UserInfoDao userInfoDao = new UserInfoDao();
				//查询修改和删除的id列表
				List<String> userIdList = userInfoDao.getUserId(df.parse(lastIndexStartTime), thisIndexStartTime);
				// With no changed ids, the start time is not advanced, so the next run covers the
				// same window again.
				if(userIdList == null || userIdList.size() <= 0){
					return;
				}
				// Every changed or removed id is deleted first and then reloaded. Ids for which
				// getUserInfoList returns no user stay deleted.
				Term[] deleteTerm = new Term[userIdList.size()];
				int i = 0;
				for(String userId:userIdList){
					deleteTerm[i++] = new Term("userId",userId);
				}
				//根据id删除
				indexWriter.deleteDocuments(deleteTerm);

				int group = 300;
				// i is reset here and reused. The batches of 300 work the same way as in the full
				// build.
				for (i = 0; group * i < userIdList.size(); i++) {
					List<String> subList = userIdList.subList(group * i,Math.min(group * i+group, userIdList.size()));
					//重新查出来修改的记录
					List<UserInfo> userInfoList = userInfoDao.getUserInfoList(subList);
					//新增索引
					createIndex(userInfoList, indexWriter);
				}
				indexWriter.optimize(true);
				indexWriter.commit();
				
				// 记录索引数
				propertiesUtils.setIndexCount(String.valueOf(indexWriter.maxDoc()));
				// 记录此次索引开始时间
				propertiesUtils.setIndexStartTime(df.format(thisIndexStartTime));
				// The saved time is when this run started, taken before the changed ids were
				// queried. Records changed during the run therefore fall inside the next window.
				propertiesUtils.savePropInfo();
				
			} catch (Exception e) {
				if (indexWriter != null) {
					try {
						indexWriter.rollback();
					}catch(Exception e1){
						logger.error("回滚索引失败", e1);
					}
				}
				throw e;
			} finally {
				if (indexWriter != null) {
					try {
						indexWriter.close(true);
					} catch (IOException ex) {
						logger.error("关闭索引失败", ex);
					}
				}
				// The flag is cleared in finally, after the writer has released the index lock, so
				// that early returns and failures do not block later updates.
				isUpdating.set(false);
			}
		}
	}

	/***
	 * 更新一条用户信息
	 * 
	 * @param userId
	 * @throws Exception
	 * **/
	public synchronized static void updateIndex(String userId)throws Exception {
		// The old document for the id is deleted, and the user is re-added only if getUserInfo
		// finds them. A user who no longer exists ends up with no document.
		IndexWriter indexWriter = null;
		try {
			indexWriter = new IndexWriter(directory, analyzer, false,
			IndexWriter.MaxFieldLength.LIMITED);
			indexWriter.setUseCompoundFile(true);
			indexWriter.setMergeFactor(100);
			indexWriter.setMaxFieldLength(Integer.MAX_VALUE);
			indexWriter.setMaxBufferedDocs(Integer.MAX_VALUE);
			indexWriter.setMaxMergeDocs(Integer.MAX_VALUE);
			UserInfoDao userDao = new UserInfoDao();
			// 删除索引
			Term[] deleteTerm = new Term[1];
			deleteTerm[0] = new Term("userId", userId);
			
			indexWriter.deleteDocuments(deleteTerm);
			//查询用户信息
			UserInfo userInfo = userDao.getUserInfo(userId);
			if(userInfo != null){
				List<UserInfo> userInfoList = new ArrayList<UserInfo>(1);
				userInfoList.add(userInfo);
				//重新增加索引
				createIndex(userInfoList, indexWriter);
			}
			// Optimizing merges the whole index into fewer segments, even for this one-user
			// change.
			indexWriter.optimize(true);
			indexWriter.commit();
			
		} catch (Exception e) {
			if (indexWriter != null) {
				try {
					indexWriter.rollback();
				} catch (Exception e1) {
					logger.error("回滚索引失败！", e1);
				}
			}
			throw e;
		} finally {
			if (indexWriter != null) {
				try {
					indexWriter.close(true);
				} catch (IOException ex) {
					logger.error("关闭修改索引失败", ex);
				}
			}
		}
	}
	/**
	 * 创建用户基本信息索引
	 * @param userInfoList
	 * @param indexWriter
	 * @throws Exception
	 */
	private static void createIndex(List<UserInfo> userInfoList,
			IndexWriter indexWriter) throws Exception {
		IndexWriter ramIndexWriter = null;
		// A null or empty batch returns before any in-memory index is created.
		if(userInfoList == null || userInfoList.size() == 0){
			return;
		}
		// Each batch gets its own RAMDirectory, created empty, so no document is carried over from
		// an earlier batch.
		RAMDirectory ramDir = new RAMDirectory();
		ramIndexWriter = new IndexWriter(ramDir,analyzer,true, IndexWriter.MaxFieldLength.LIMITED);
		try {
			for(UserInfo ui:userInfoList){
				Document doc = UserInfoDocModel.buildProviderDocument(ui);
				
				if(doc == null){
					logger.info("有一个空的DOC："+ui.getUserId());
					continue;
				}
				ramIndexWriter.addDocument(doc);
			}
			// The in-memory writer is optimized and closed so that its documents are committed to
			// ramDir before they are copied.
			ramIndexWriter.optimize();
			ramIndexWriter.close();
			// addIndexesNoOptimize copies the batch's segments without merging the main index;
			// merging happens when the caller optimizes.
			indexWriter.addIndexesNoOptimize(new Directory[]{ramDir});
		} finally {
			// On an error the in-memory writer and directory are released here too; closing the
			// writer a second time does nothing.
			ramIndexWriter.close();
			ramDir.close();
		}
	}

}
