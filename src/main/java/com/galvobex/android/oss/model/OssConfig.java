/*
 * Holds one process-wide, mutable list of transfer records in a static field.
 */
package com.galvobex.android.oss.model;

import java.util.ArrayList;
import java.util.List;

public class OssConfig {
     
	 //记录传输的List 
	 public static List<TransferFile> ossTransferList=new ArrayList<TransferFile>();

}
