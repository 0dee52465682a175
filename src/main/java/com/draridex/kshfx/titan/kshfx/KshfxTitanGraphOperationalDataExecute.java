/*
 * Entry point for the sample data: it gets the graph from TitanGraphUtil, runs the insert, and
 * closes the graph.
 */
package com.draridex.kshfx.titan.kshfx;

import com.draridex.kshfx.titan.graph.TitanGraphUtil;
import com.thinkaurelius.titan.core.TitanGraph;

/**
 * @Description: titan图数据库测试数据工具类
 */
public class KshfxTitanGraphOperationalDataExecute {

    public static void main(String[] args) {

        TitanGraph graph = TitanGraphUtil.getInstance().getTitanGraph();

        KshfxTitanGraphOperationalData.insertIntoTitanGraphData(graph);

        graph.close();
    }
}
