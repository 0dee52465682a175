/*
 * Runs a map-only MapReduce job that scans an HBase table and writes each row into a Titan graph.
 * main passes the graph properties path to driver, which builds the Configuration with confInit
 * and the Job with jobInit, then waits for the job. HadoopTitanBasicMapper reads "label" and
 * "graph_path" back from that Configuration and calls insertTitanGraph once per row.
 * insertTitanGraph adds or reuses a User vertex keyed by user_sfzh and, for the Hotel label, a
 * Hotel vertex keyed by hotel_hotelId, joined by a 旅馆住宿 edge.
 */
package com.draridex.kshfx.titan.hadoop;

import com.draridex.kshfx.titan.transaction.TitanUDTransaction;

import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.log4j.Logger;
import org.apache.tinkerpop.gremlin.structure.T;
import org.apache.tinkerpop.gremlin.structure.Vertex;

public class HadoopTitanBasic {

	public static Logger logger = Logger.getLogger(HadoopTitanBasic.class);
	
	// 载入配置文件
	public static Configuration confInit(String graphPath) {
		Configuration hadoopHBaseConf = HBaseConfiguration.create();

		// 开启map的推测执行
		hadoopHBaseConf.setBoolean("mapred.map.tasks.speculative.execution", true);
		// 关闭reduce的推测执行
		hadoopHBaseConf.setBoolean("mapreduce.reduce.speculative", false);

		hadoopHBaseConf.setInt("FLAGLENGTH", 2);

		// The mapper chooses its column map by this value, and insertTitanGraph chooses its branch
		// by it, so every row is handled as a hotel stay.
		hadoopHBaseConf.set("label", "Hotel");

		// The mapper's setup opens the graph from this path.
		hadoopHBaseConf.set("graph_path", graphPath);

		return hadoopHBaseConf;
	}

	/**
	 * 创建 Job
	 */
	public static Job jobInit(Configuration conf, String sourceTable) throws IOException {
		// The job name follows the table, e.g. "Titan_T_BZ_LY_LGZSXX.jar".
		Job job = Job.getInstance(conf, "Titan_" + sourceTable + ".jar");
		job.setJarByClass(HadoopTitanBasic.class);

		Scan scan = new Scan();
		scan.setAttribute(Scan.SCAN_ATTRIBUTES_TABLE_NAME, Bytes.toBytes(sourceTable));
		// Each scanner RPC fetches 100 rows, and each Result holds at most 1000 columns, so a
		// wider row reaches map as several partial Results. Block caching is turned off so this
		// full scan does not fill the region server cache.
		scan.setCaching(100);
		scan.setBatch(1000);
		scan.setCacheBlocks(false);

		// The output key and value classes are null because the mapper writes no records; its
		// effect is the graph writes.
		TableMapReduceUtil.initTableMapperJob(sourceTable, // input table
				scan, // Scan instance to control CF and attribute selection
				HadoopTitanBasicMapper.class, // mapper class
				null, // mapper output key
				null, // mapper output value
				job);
		job.setMapperClass(HadoopTitanBasicMapper.class);

		job.setNumReduceTasks(0);

		// 输出目录，已存在则先删除
		Path tmpPath = new Path("/tmp/titan/");
		FileSystem fSystem = FileSystem.get(conf);
		// FileOutputFormat rejects a job whose output directory already exists, so the directory
		// is removed recursively first.
		if (fSystem.exists(tmpPath)) {
			fSystem.delete(tmpPath, true);
		}

		FileOutputFormat.setOutputPath(job, tmpPath);
		return job;
	}

	// job 执行入口
	public static boolean driver(String sourceTable, String graphPath) {
		// 任务执行是否成功
		boolean jobSuccess = false;

		// 载入配置文件
		Configuration conf = confInit(graphPath);

		// 创建 Job
		try {
			Job job = jobInit(conf, sourceTable);
			// 启动 Job
			jobSuccess = job.waitForCompletion(true);
		} catch (IOException | InterruptedException | ClassNotFoundException e) {
			// On any of these exceptions, jobSuccess stays false and main exits with 1.
			e.printStackTrace();
		}

		return jobSuccess;
	}

	/**
	 * @param label
	 * @param tut
	 * @param properties
	 * @return true/false
	 *
	 *         1.添加或者修改user顶点 2.如果轨迹顶点不存在则新建 3.新建关联边
	 */
	public static boolean insertTitanGraph(String label, TitanUDTransaction tut, Map<String, String> properties) {

		// This becomes true only in the Hotel branch, and the mapper commits only when it is true.
		boolean isSuccess = false;
		/*
		 * 参数判断，关联性判断
		 */
		// 用户信息
		String userUDIDKey = "user_sfzh";
		// A missing or empty user_sfzh or user_systemid throws here. The mapper does not catch it,
		// so the map task fails.
		String userUDIDValue = properties.get(userUDIDKey);
		if (null == userUDIDValue || "".equals(userUDIDValue))
			throw new NullPointerException("user_sfzh is null");

		String userIdKey = "user_systemid";
		String userIdValue = properties.get(userIdKey);
		if (null == userIdValue || "".equals(userIdValue))
			throw new NullPointerException("user_systemid is null");

		String userXmKey = "user_xm";
		String userXmValue = properties.get(userXmKey);

		// 添加user顶点
		Vertex userV;
		// The user_xm pair is passed only when it is non-empty.
		if (null == userXmValue || "".equals(userXmValue)) { // user_xm为空
			userV = tut.addVertexIsExist(userUDIDKey, userUDIDValue, T.label, "User", userIdKey, userIdValue,
					userUDIDKey, userUDIDValue);
		} else {
			userV = tut.addVertexIsExist(userUDIDKey, userUDIDValue, T.label, "User", userIdKey, userIdValue,
					userUDIDKey, userUDIDValue, userXmKey, userXmValue);
		}

		// 旅馆信息和关联关系
		String e_systemid = "e_systemid";
		String e_systemid_value = properties.get(e_systemid);
		if (null == e_systemid_value || "".equals(e_systemid_value))
			throw new NullPointerException("e_systemid is null");

		String e_gxsj = "e_gxsj";

		Vertex actionTrailVertex;
		// The Train and Flight branches add no trail vertex or edge and leave isSuccess false.
		switch (label) {

		case "Hotel":
			String actionTrailUDIDKey = "hotel_hotelId";
			String actionTrailUDIDValue = properties.get(actionTrailUDIDKey);
			// The mapper builds this value from two columns joined by "|", e.g. "lg001|007".
			if (null == actionTrailUDIDValue || "".equals(actionTrailUDIDValue))
				throw new NullPointerException("hotel_hotelId is null");

			String lgid = "hotel_lgid";
			String fjh = "hotel_fjh";

			// A missing lgid or fjh is stored as a single space " ".
			actionTrailVertex = tut.addVertexIsExist(
					actionTrailUDIDKey, actionTrailUDIDValue, T.label, label, actionTrailUDIDKey, actionTrailUDIDValue,
					lgid, (properties.get(lgid) == null ? " " : properties.get(lgid)), fjh,
					(properties.get(fjh) == null ? " " : properties.get(fjh))

			);

			// e_systemid "123" gives the value "hotel-123".
			String hotel_systemid = "hotel_systemid";
			// The lookup value is the one the edge below stores under hotel_systemid.
			String hotel_systemid_value = "hotel-" + e_systemid_value;

			String rzsj = "hotel_rzsj";
			// A missing check-in time (rzsj) or check-out time (tfsj) is stored as " ".
			String rzsj_value = properties.get(rzsj) == null ? " " : properties.get(rzsj);

			String tfsj = "hotel_tfsj";
			String tfsj_value = properties.get(tfsj) == null ? " " : properties.get(tfsj);

			String e_label = "旅馆住宿";

			// 添加user到旅馆的边
			tut.addEdgeIsExist(userV,

					hotel_systemid, hotel_systemid_value,

					e_label, actionTrailVertex,

					e_systemid, e_systemid_value,

					hotel_systemid, hotel_systemid_value,

					rzsj, rzsj_value,

					tfsj, tfsj_value

			);
			// This is reached only when both the vertex call and the edge call return without
			// throwing.
			isSuccess = true;
			break;

		case "Train":
			String actionTrainUDIDKey = "train_trainId";
			break;

		case "Flight":
			String actionFlightUDIDKey = "flight_flightId";
			break;
		}

		return isSuccess;
	}

	public static void main(String[] args) {
		// The one required argument is the Titan properties path, which is passed to the mapper
		// through the Configuration.
		if (args.length != 1) {
			logger.error("args length is not 1 ");
			System.exit(1);
		}

		String sourceTable = "T_BZ_LY_LGZSXX";
		String graphPath = args[0];
		boolean jobSuccess = driver(sourceTable, graphPath);

		// The process exits with 0 if the job succeeded and 1 otherwise.
		System.exit(jobSuccess ? 0 : 1);
	}
}
