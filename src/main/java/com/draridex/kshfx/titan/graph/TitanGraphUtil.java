/*
 * Holds one static TitanGraph behind a lazily created singleton. getInstance(path) stores the path
 * and returns the holder's instance. The private constructor opens the graph from the stored path
 * only when the holder class is first loaded, so a different path passed on a later call does not
 * open another graph. getTitanGraph and close both act on the shared static graph and handle a
 * null or closed one.
 */
package com.draridex.kshfx.titan.graph;

import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.thinkaurelius.titan.core.TitanFactory;
import com.thinkaurelius.titan.core.TitanGraph;

public class TitanGraphUtil {

	private static TitanGraph graph = null;

	private static String GRAPH_PATH =  TitanGraphConfig.KSHFX_TITANGRAPH_PATH;
	private static String GRAPH_PATH_ZS =  TitanGraphConfig.GODS_GRAPH_PATH;

	public static synchronized TitanGraphUtil getInstance(String graphPath) {

		// This must happen before the first getInstance() call for the path to take effect.
		TitanGraphUtil.GRAPH_PATH = graphPath;

		return getInstance();
	}

	public static synchronized TitanGraphUtil getInstance() {
		
		return TitanGraphUtilSingle.instance;
	}

	// 静态内部类只有在使用的时候才会被加载（单例的懒加载实现方式）
	private static class TitanGraphUtilSingle {
		private static TitanGraphUtil instance = new TitanGraphUtil();
	}

	private TitanGraphUtil() {
		if (graph == null || graph.isClosed()) {
			graph = TitanFactory.open(GRAPH_PATH);  
		}
	}

	/**
	 * @return TitanGraph，graph为空或已关闭时返回null
	 */
	public TitanGraph getTitanGraph() {
		if (graph != null && graph.isOpen())
			return graph;
		else
			return null;
	}

	// close
	public void close() {
		if (graph != null && graph.isOpen())
			graph.close();
		else
			System.err.println("TitanGraph is null or is close !!!");
	}
}
