/*
 * Pulls node JSON from the server through RestHelper and writes each node into BestOfDB. Callers
 * get back either whether the full refresh worked or the one node that was fetched and stored.
 */
package com.alnenor.droid.api;

import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.BestOfDB;
import com.alnenor.droid.rest.GetItemInfo;
import com.alnenor.droid.rest.RestHelper;
import com.alnenor.droid.util.L;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches nodes from the content server into the local store.
 */
public class BarzWorker {

	public static final BarzWorker INSTANCE = new BarzWorker();

	/**
	 * Saves every node of the server's nodes.json; false when the server can't give it.
	 */
	public boolean updateAllNodes() {
		String json = RestHelper.INSTANCE.get("nodes.json");
		if (json == null) {
			return false;
		}
		try {
			// A parse error part of the way through leaves the nodes saved before it in the store,
			// and still returns false.
			JSONArray nodes = new JSONArray(json);
			for (int i = 0; i < nodes.length(); i++) {
				BestOfDB.INSTANCE.saveNode(new BarzDrupalNode(nodes.getJSONObject(i)));
			}
			return true;
		} catch (JSONException e) {
			L.p("Bad nodes.json: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Fetches and saves one node; null when the server doesn't give it.
	 */
	public GetItemInfo.BarzNodeInfo getSingleNodeFromWeb(long nid) {
		// For nid 42 the path is node/42.json.
		String json = RestHelper.INSTANCE.get("node/" + nid + ".json");
		if (json == null) {
			return null;
		}
		try {
			BarzDrupalNode node = new BarzDrupalNode(new JSONObject(json));
			// Saved before returning, so getNodeInfoById finds this node from now on.
			BestOfDB.INSTANCE.saveNode(node);
			return new GetItemInfo.BarzNodeInfo(node);
		} catch (JSONException e) {
			L.p("Bad node " + nid + ": " + e.getMessage());
			return null;
		}
	}
}
