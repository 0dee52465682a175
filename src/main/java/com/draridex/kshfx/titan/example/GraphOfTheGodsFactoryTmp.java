/*
 * Loads Titan's bundled Graph of the Gods schema and data into the given graph by passing it
 * straight to GraphOfTheGodsFactory.load.
 */
package com.draridex.kshfx.titan.example;

import com.thinkaurelius.titan.core.TitanGraph;
import com.thinkaurelius.titan.example.GraphOfTheGodsFactory;

/**
 * 加载GodsGraph：schema（混合索引建在后端search上）和数据都由Titan自带的GraphOfTheGodsFactory构建
 */
public class GraphOfTheGodsFactoryTmp {

	public static void load(TitanGraph g) {
		GraphOfTheGodsFactory.load(g);
	}
}
