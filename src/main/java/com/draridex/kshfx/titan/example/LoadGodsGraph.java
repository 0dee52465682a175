/*
 * Opens the graph at GODS_GRAPH_PATH through the shared TitanGraphUtil singleton, passes it to
 * GraphOfTheGodsFactoryTmp.load, then closes that shared graph.
 */
package com.draridex.kshfx.titan.example;

import com.draridex.kshfx.titan.config.TitanGraphConfig;
import com.draridex.kshfx.titan.graph.TitanGraphUtil;
import com.thinkaurelius.titan.core.TitanGraph;

/**
 * 样例（验证）
 * 加载GodsGraph
 */

public class LoadGodsGraph {
	
	private static void loadGodsGraph(TitanGraph g){
		GraphOfTheGodsFactoryTmp.load(g);
	}
	
	public static void main(String[] args) {
		TitanGraphUtil tgu = TitanGraphUtil.getInstance(TitanGraphConfig.GODS_GRAPH_PATH);
		TitanGraph g = tgu.getTitanGraph();
		loadGodsGraph(g);
		g.close();
		
	}
}
