/*
 * SQLite store of nodes. Each row keeps the node's whole JSON plus the columns that queries filter
 * on (type, start, team ids), and a second table links each node to its parents. saveNode writes
 * both tables in one transaction, and every read goes through query, which rebuilds BarzDrupalNode
 * objects from the stored JSON. BarzApp creates the single instance, so INSTANCE is null before
 * Application.onCreate.
 */
package com.alnenor.droid.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnenor.droid.rest.GetItemInfo;
import com.alnenor.droid.rest.RestStatic;
import com.alnenor.droid.util.L;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of the server's nodes. BarzApp makes the instance.
 */
public class BestOfDB extends SQLiteOpenHelper {

	public static BestOfDB INSTANCE;

	public BestOfDB(Context context) {
		// The database file is barz.db at schema version 1.
		super(context, "barz.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// start holds milliseconds, as getOnetimeStart gives them.
		db.execSQL("CREATE TABLE nodes (nid INTEGER PRIMARY KEY, type TEXT, start INTEGER, home INTEGER, visitor INTEGER, json TEXT)");
		// The composite key lets a node have many parents but each link only once.
		db.execSQL("CREATE TABLE parents (nid INTEGER, parent INTEGER, PRIMARY KEY (nid, parent))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void saveNode(BarzDrupalNode node) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("nid", node.getNid());
		values.put("type", node.getType().name());
		values.put("start", node.getOnetimeStart());
		values.put("home", node.getHomeTeamId());
		values.put("visitor", node.getVisitingTeamId());
		values.put("json", node.toJson());
		// Either both tables change or neither does, so a node is never stored with only part of
		// its new parent links.
		db.beginTransaction();
		try {
			// REPLACE overwrites the row of a nid that is already stored.
			db.insertWithOnConflict("nodes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// Old links go first, so parents no longer listed for the node disappear here too.
			db.delete("parents", "nid = ?", new String[] { String.valueOf(node.getNid()) });
			for (Long parent : node.getParents()) {
				ContentValues row = new ContentValues();
				row.put("nid", node.getNid());
				row.put("parent", parent);
				// IGNORE skips a parent that appears twice in the array.
				db.insertWithOnConflict("parents", null, row, SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public GetItemInfo.BarzNodeInfo getNodeInfoById(long nid) {
		List<BarzDrupalNode> nodes = query("SELECT json FROM nodes WHERE nid = ?", nid);
		// nid is the primary key, so at most one row comes back.
		return nodes.isEmpty() ? null : new GetItemInfo.BarzNodeInfo(nodes.get(0));
	}

	public List<BarzDrupalNode> getCategoriesByIds(List<Long> ids) {
		List<BarzDrupalNode> categories = new ArrayList<BarzDrupalNode>();
		// Ids that aren't stored are skipped, so the result can be shorter than ids; otherwise it
		// follows their order.
		for (Long id : ids) {
			GetItemInfo.BarzNodeInfo info = getNodeInfoById(id);
			if (info != null) {
				categories.add(info.node);
			}
		}
		return categories;
	}

	/**
	 * The games whose home or visiting team is the given team, by start time; none for no team.
	 */
	public List<BarzDrupalNode> getRelatedGames(BarzDrupalNode team) {
		if (team == null) {
			return new ArrayList<BarzDrupalNode>();
		}
		return query("SELECT json FROM nodes WHERE type = ? AND (home = ? OR visitor = ?) ORDER BY start",
				RestStatic.BarzDataType.GAME.name(), team.getNid(), team.getNid());
	}

	/**
	 * The nodes of one category, of the given type or, for ALL, of every type.
	 */
	public List<BarzDrupalNode> getNodesOfCategory(long category, RestStatic.BarzDataType type) {
		// The type name is bound twice, once for the ALL test and once for the match: with ALL
		// every type passes, with GAME only rows typed GAME.
		return query("SELECT n.json FROM nodes n JOIN parents p ON p.nid = n.nid WHERE p.parent = ? AND (? = 'ALL' OR n.type = ?)",
				category, type.name(), type.name());
	}

	private List<BarzDrupalNode> query(String sql, Object... args) {
		String[] params = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			// Every argument is bound as text; the INTEGER affinity of the columns compared
			// converts it back, so nid = '42' still matches 42.
			params[i] = String.valueOf(args[i]);
		}
		List<BarzDrupalNode> nodes = new ArrayList<BarzDrupalNode>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, params);
		try {
			while (cursor.moveToNext()) {
				nodes.add(new BarzDrupalNode(new JSONObject(cursor.getString(0))));
			}
		} catch (JSONException e) {
			// A bad row stops the reading, and the nodes read before it are still returned.
			L.p(e.getMessage());
		} finally {
			cursor.close();
		}
		return nodes;
	}
}
