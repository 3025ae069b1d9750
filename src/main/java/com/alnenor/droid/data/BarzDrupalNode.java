/*
 * Wraps one node's JSON object and reads most fields from it on demand, mapping a missing or null
 * key to an empty string and a missing number to a default. The constructor copies the team fields
 * into final fields and turns the images, videos and parents arrays into lists. BestOfDB stores
 * toJson and rebuilds nodes from it with this constructor, so both must keep using the same JSON.
 */
package com.alnenor.droid.data;

import com.alnenor.droid.rest.RestStatic;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A node of the content server, built from its JSON (README lists the keys). A game carries both
 * teams' fields.
 */
public class BarzDrupalNode {

	/**
	 * Kept exactly as given; toJson returns its text, so whatever the server sent survives a trip
	 * through the store.
	 */
	private final JSONObject mJson;
	private final ArrayList<BarzImage> mImages = new ArrayList<BarzImage>();
	private final List<BarzVideo> mVideos = new ArrayList<BarzVideo>();
	private final List<Long> mParents = new ArrayList<Long>();

	public final String homeTeamTitle;
	public final String visitingTeamTitle;
	public final String homeImage;
	public final String visitorImage;
	public final String homeAcronym;
	public final String visitingAcronym;
	public final String homePrimaryColor;
	public final String homeSecondaryColor;
	public final String visitingPrimaryColor;
	public final String visitingSecondaryColor;

	public BarzDrupalNode(JSONObject json) {
		mJson = json;
		homeTeamTitle = get("homeTeamTitle");
		visitingTeamTitle = get("visitingTeamTitle");
		homeImage = get("homeImage");
		visitorImage = get("visitorImage");
		homeAcronym = get("homeAcronym");
		visitingAcronym = get("visitingAcronym");
		homePrimaryColor = get("homePrimaryColor");
		homeSecondaryColor = get("homeSecondaryColor");
		visitingPrimaryColor = get("visitingPrimaryColor");
		visitingSecondaryColor = get("visitingSecondaryColor");
		JSONArray array = json.optJSONArray("images");
		// A missing or non-array key leaves the list empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			mImages.add(new BarzImage(array.optString(i)));
		}
		array = json.optJSONArray("videos");
		for (int i = 0; array != null && i < array.length(); i++) {
			mVideos.add(new BarzVideo(array.optString(i)));
		}
		array = json.optJSONArray("parents");
		for (int i = 0; array != null && i < array.length(); i++) {
			// optLong gives 0 for an entry that isn't a number.
			mParents.add(array.optLong(i));
		}
	}

	private String get(String key) {
		// isNull is true both for an absent key and for JSON null, so both read as empty rather
		// than as the text "null" that optString gives for JSON null.
		return mJson.isNull(key) ? "" : mJson.optString(key);
	}

	public String toJson() {
		return mJson.toString();
	}

	public long getNid() {
		// -1 when the JSON has no usable nid.
		return mJson.optLong("nid", -1);
	}

	public long getId() {
		return getNid();
	}

	public RestStatic.BarzDataType getType() {
		// A type of "game" maps to GAME; an empty or unknown type makes valueOf throw
		// IllegalArgumentException, which also stops saveNode for that node.
		return RestStatic.BarzDataType.valueOf(get("type").toUpperCase(Locale.US));
	}

	public String getTitle() {
		return get("title");
	}

	public String getName() {
		return getTitle();
	}

	public String getSubname() {
		return get("subname");
	}

	public String getBody() {
		return get("body");
	}

	public String getCost() {
		return get("cost");
	}

	public String getPhoneNumber() {
		return get("phone");
	}

	public String getEmail() {
		return get("email");
	}

	public String getDetailsUrl() {
		return get("website");
	}

	public String getShareText() {
		return get("shareText");
	}

	public String getImage() {
		return get("image");
	}

	public String getSplashPhotoUrl() {
		return getImage();
	}

	public ArrayList<BarzImage> getImages() {
		// Returns the node's own list, so a caller that changes it changes this node.
		return mImages;
	}

	public List<BarzVideo> getVideos() {
		return mVideos;
	}

	public List<Long> getParents() {
		return mParents;
	}

	public double getLat() {
		return mJson.optDouble("lat", 0);
	}

	public double getLon() {
		return mJson.optDouble("lon", 0);
	}

	public boolean hasLocation() {
		// A coordinate of exactly 0 counts as missing, so either coordinate being 0 gives false.
		return getLat() != 0 && getLon() != 0;
	}

	public String getAddress() {
		return get("address");
	}

	/**
	 * The start time in milliseconds; the server gives seconds.
	 */
	public long getOnetimeStart() {
		// A start of 1500 gives 1500000; a missing start gives 0.
		return mJson.optLong("start") * 1000;
	}

	public long getHomeTeamId() {
		// -1 when the node has no home team.
		return mJson.optLong("homeTeamId", -1);
	}

	public long getVisitingTeamId() {
		return mJson.optLong("visitingTeamId", -1);
	}

	public String getHomeScore() {
		return get("homeScore");
	}

	public String getVisitorScore() {
		return get("visitorScore");
	}

	public String getHomePeriods() {
		return get("homePeriods");
	}

	public String getVisitorPeriods() {
		return get("visitorPeriods");
	}

	/**
	 * "Home", "Visitor", or empty while the game has no winner.
	 */
	public String getWinner() {
		return get("winner");
	}

	public String getFacebookUrl() {
		return get("facebookUrl");
	}

	public String getTwitterName() {
		return get("twitterName");
	}
}
