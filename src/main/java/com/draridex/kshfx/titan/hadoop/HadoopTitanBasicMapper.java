/*
 * Turns each scanned HBase row into a property map and writes it to Titan through
 * HadoopTitanBasic.insertTitanGraph. setup reads graph_path and label from the job Configuration
 * and gets the graph from the TitanGraphUtil singleton, so all map calls in one JVM share that
 * graph. map opens a new transaction for each row, fills the properties from fieldMaps, and
 * commits only when the insert returns true.
 */
package com.draridex.kshfx.titan.hadoop;

import com.draridex.kshfx.titan.graph.TitanGraphUtil;
import com.draridex.kshfx.titan.transaction.TitanUDTransaction;
import com.thinkaurelius.titan.core.TitanGraph;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.Text;

/**
 * mapper class
 * 
 */
class HadoopTitanBasicMapper extends TableMapper<ImmutableBytesWritable, Text> {

	// titan graph
	private TitanGraph graph;
	private String label;

	/**
	 * 根据label返回属性名到HBase列名的映射，多个列用“|”拼接
	 */
	private Map<String, String> fieldMaps(String label) {

		// For Train or Flight the map stays empty, so insertTitanGraph finds no user_sfzh and
		// throws.
		Map<String, String> fieldMaps = new HashMap<>();

		switch (label) {
		case "Hotel":
			fieldMaps.put("user_systemid", "SYSTEMID");
			fieldMaps.put("v_gxsj", "BZK_GXSJ");
			fieldMaps.put("user_sfzh", "ZJHM");

			fieldMaps.put("user_xm", "XM");

			fieldMaps.put("e_systemid", "SYSTEMID");
			fieldMaps.put("e_gxsj", "BZK_GXSJ");

			// Two source columns are joined with "|" to give one value.
			fieldMaps.put("hotel_hotelId", "LGID|FJH");

			fieldMaps.put("hotel_lgid", "LGID");
			fieldMaps.put("hotel_fjh", "FJH");

			fieldMaps.put("hotel_rzsj", "RZSJ");
			fieldMaps.put("hotel_tfsj", "TFSJ");

			break;
		case "Train":
			break;
		case "Flight":
			break;
		}

		return fieldMaps;
	}

	@Override
	public void setup(Context context) throws IOException, InterruptedException {

		// create graph instance
		Configuration conf = context.getConfiguration();

		String path = conf.get("graph_path");
		graph = TitanGraphUtil.getInstance(path).getTitanGraph();

		label = conf.get("label");

	}

	@Override
	public void map(ImmutableBytesWritable key, Result value, Context context)
			throws IOException, InterruptedException {

		/*
		 * 开启事务
		 */

		TitanUDTransaction tu = new TitanUDTransaction(graph.newTransaction());

		Map<String, String> properties = new HashMap<>();

		String family = "CF"; // 列属于哪一簇
		Map<String, String> fieldMaps = fieldMaps(label);
		String value_str;
		for (String propertyKey : fieldMaps.keySet()) {
			String[] basicFields = fieldMaps.get(propertyKey).split("\\|");

			if (basicFields.length == 1) {

				// SYSTEMID and ID come from the row key, so user_systemid and e_systemid both
				// equal the row key.
				if (basicFields[0].equals("SYSTEMID") || basicFields[0].equals("ID")) {
					value_str = Bytes.toString(key.get());
				} else {
					// An absent column gives null here, and the check below skips that property.
					value_str = Bytes.toString(value.getValue(Bytes.toBytes(family), Bytes.toBytes(basicFields[0])));
				}

			} else {
				// 拼接算法
				StringBuilder valueSb = new StringBuilder();
				byte[] value_bytes;
				for (String basicField : basicFields) {

					value_bytes = value.getValue(Bytes.toBytes(family), Bytes.toBytes(basicField));
					
					if (basicField.equals("SYSTEMID") || basicField.equals("ID")) {
						valueSb.append(Bytes.toString(key.get())).append("|");
						System.out.println("SYSTEMID" + valueSb.toString());
						continue;
					} else {
						// Absent columns are skipped, so LGID "lg001" with no FJH gives "lg001|",
						// which is trimmed to "lg001".
						if(value_bytes != null){
							value_str = Bytes.toString(value_bytes);
							valueSb.append(value_str).append("|");	
						}	
					}
					
				}

				// An empty builder means every part was missing, and then the property is left
				// out. Otherwise the trailing "|" is cut, e.g. "lg001|007|" becomes "lg001|007".
				if (!"".equals(valueSb.toString()) && !"|".equals(valueSb.toString())) {
					// 去掉末尾的“|”
					value_str = valueSb.toString().substring(0, valueSb.toString().length() - 1);
				} else {
					continue;
				}

			}

			if (value_str == null)
				continue;

			properties.put(propertyKey, value_str);

		}

		// When the insert returns false, this code neither commits nor rolls back the row's
		// transaction.
		boolean insertIsSuccess = HadoopTitanBasic.insertTitanGraph(label, tu, properties);
		if (insertIsSuccess)
			tu.commit();

	}

}
