package com.draridex.kshfx.titan.hadoop;

import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * reducer class
 * 
 */
class HadoopTitanBasicReduce extends Reducer<ImmutableBytesWritable, Text, Text, Text> {

}
