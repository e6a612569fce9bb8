/*
 * Callback that receives a list of loaded items from a loader's worker thread.
 */
package com.ixnevio.azubutv.comm;

import java.util.ArrayList;

public interface ListLoadedProcessor<D> {
	void listLoaded(ArrayList<D> list);
}
