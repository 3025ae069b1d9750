/*
 * Shows the details of one game node in four tabs: overview, detail, location and photos. onCreate
 * finds the node id from the launcher extra or from an incoming link, then load() reads the node
 * and its categories from the local database. setupGame() fills the header and builds the four tab
 * layouts from the node in mNode. If BarzDataUtils.shouldRefreshGameData says so, loadFromWeb()
 * fetches a newer copy and calls setupGame() again, and the refresh button starts the same path.
 * onClick switches tabs by swapping one tab layout into gamesDetailsWrapper, and it handles the
 * links on team names, contact fields, social buttons and the gallery.
 */
package com.alnenor.droid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alnenor.droid.R;
import com.alnenor.droid.adapter.GalleryAdapter;
import com.alnenor.droid.api.AddToCalendar;
import com.alnenor.droid.api.BarzWorker;
import com.alnenor.droid.api.Flurry;
import com.alnenor.droid.app.AppRater;
import com.alnenor.droid.app.BarzApp;
import com.alnenor.droid.app.BitmapManager;
import com.alnenor.droid.app.DialogManager;
import com.alnenor.droid.data.BarzDataUtils;
import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.BarzImage;
import com.alnenor.droid.data.BarzSettings;
import com.alnenor.droid.data.BestOfDB;
import com.alnenor.droid.data.BestOfUtils;
import com.alnenor.droid.data.DB;
import com.alnenor.droid.data.DataUtils;
import com.alnenor.droid.data.HandlerResult;
import com.alnenor.droid.data.PageInfo;
import com.alnenor.droid.data.PlaceItemizedOverlay;
import com.alnenor.droid.data.PlaceOverlay;
import com.alnenor.droid.data.menus.BarzMenuBuilder;
import com.alnenor.droid.data.uibuilders.NavigationDrawer;
import com.alnenor.droid.form.BestOfRegLogin;
import com.alnenor.droid.holder.DetailsHolder;
import com.alnenor.droid.rest.GetItemInfo;
import com.alnenor.droid.rest.RestHelper;
import com.alnenor.droid.rest.RestInterfaces;
import com.alnenor.droid.rest.RestStatic;
import com.alnenor.droid.service.ServiceHelper;
import com.alnenor.droid.social.Social;
import com.alnenor.droid.ui.GalleryPager;
import com.alnenor.droid.ui.RemoteImage;
import com.alnenor.droid.util.A;
import com.alnenor.droid.util.J;
import com.alnenor.droid.util.L;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

import io.belvek.android.os.AsyncJob;
import io.belvek.android.os.AsyncNoArgument;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ViewNodeDetailsGame extends MapActivity implements RestInterfaces.SQLCursorHandler, View.OnClickListener {

	/**
	 * The node being shown. load() and loadFromWeb() write it, and every builder and click handler
	 * reads it. When it is null, setupGame() closes the activity.
	 */
	private BarzDrupalNode mNode;
	/**
	 * Category nodes for the node's parents. They are set together with mNode, and getDetails()
	 * calls size() on them, so they must be loaded before setupGame() runs.
	 */
	private List<BarzDrupalNode> mCategories;
	/**
	 * Images shown on the photos tab. getGallery() sets it to an empty list when the node has
	 * none, so the size checks in the click handlers always have a list to read.
	 */
	private List<BarzImage> mImages;
	/**
	 * Current bookmark state passed to the share options. It starts false and is flipped each time
	 * the bookmark or unbookmark entry is chosen.
	 */
	private boolean mBookmarked;

	/**
	 * A single static handler shared by every instance. It only hides the dialogs of the activity
	 * carried as the caller in a HandlerResult, and it ignores any other message object.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof HandlerResult) {
				HandlerResult res = (HandlerResult) msg.obj;
				ViewNodeDetailsGame caller = (ViewNodeDetailsGame) res.caller;
				DialogManager.hideDialogs(caller);
			}
		}
	};

	private DetailsHolder mHolder;
	private ViewNodeDetails.Launcher mLauncher;
	private String mPage;

	private GalleryAdapter mGalleryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_node_details_game);

		// The launcher may be missing, for example when the activity is opened from a link. That
		// case is handled below.
		mLauncher = (ViewNodeDetails.Launcher) getIntent().getSerializableExtra(ViewNodeDetails.EXTRA_LAUNCHER);
		// Page name kept only so it can be passed to BarzEngine.navigate when the user taps the
		// address.
		mPage = getIntent().getStringExtra("EXTRA_PAGE@com.alnenor.droid.data");

		btnOverview = (LinearLayout) A.fromId(this, R.id.tab_btn_overview);
		btnDetail = (LinearLayout) A.fromId(this, R.id.tab_btn_detail);
		btnLocation = (LinearLayout) A.fromId(this, R.id.tab_btn_location);
		btnPhotos = (LinearLayout) A.fromId(this, R.id.tab_btn_photos);
		gamesDetailsWrapper = (LinearLayout) A.fromId(this, R.id.game_details_wrapper);
		// The refresh button is enabled and visible from the start. onClick disables it during a
		// web reload, and loadFromWeb() enables it again when the reload finishes.
		refresh = (ImageButton) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setEnabled(true);
		refresh.setOnClickListener(this);

		// Only the four tab buttons get listeners here. The other clickable views belong to
		// layouts that setupGame() builds later.
		A.setOnClickListeners(this, btnOverview, btnDetail, btnLocation, btnPhotos);

		// A nodeId of -1 means the launcher carries no node, so the id must come from the link's
		// data URI.
		if (mLauncher == null || mLauncher.nodeId == -1) {
			// In case we arrive from an incoming link we should find the node id
			Uri uri = getIntent().getData();
			if (uri != null) {
				String scheme = getString(R.string.node_details_scheme);
				L.p("Uri: " + uri + ". " + scheme);
				// The scheme is compared case-insensitively. An id that is not a whole number counts
				// as -1.
				if (scheme.equalsIgnoreCase(uri.getScheme()) && uri.getQueryParameter("id") != null) {
					int nid = ViewNodeDetails.nodeIdFromLink(uri.getQueryParameter("id"));
					if (nid > -1) {
						// Builds a launcher from the parsed id so that load() and later code can
						// read mLauncher.nodeId the same way as for a normal launch.
						mLauncher = ViewNodeDetails.Launcher.fromNid(nid);
						load();
						return;
					}
				}
				// If the scheme was wrong or the ID param was missing or negative, finish.
				finish();
			}
			// If there was no URI when the user was supposed to click on a URI from an external app, then finish.
			finish();
			// Every path through this branch returns, so the navigation drawer below is set up
			// only when a launcher with a node id was passed in.
			return;
		} else {
			load();
		}
		// The launcher decides whether the drawer is shown.
		NavigationDrawer.setup(this, mLauncher.showNavigationDrawer);
	}

	/**
	 * Fetches the node by id from the web and then rebuilds the screen. If the web returns
	 * nothing, mNode is reset to the node passed in, so the screen is rebuilt from the local copy.
	 */
	private void loadFromWeb(final BarzDrupalNode node) {
		AsyncJob<BarzDrupalNode, BarzDrupalNode> async =
				new AsyncJob<BarzDrupalNode, BarzDrupalNode>() {
					@Override
					public BarzDrupalNode work() {
						BarzDrupalNode result = null;
						// The nid is read from the job's input, which is the node passed to
						// execute() below.
						GetItemInfo.BarzNodeInfo barzNodeInfo = BarzWorker.INSTANCE.getSingleNodeFromWeb(data.getNid());
						if (barzNodeInfo == null) {
							// The local copy stays when the web has none.
							mNode = node;
						} else {
							mNode = barzNodeInfo.node;
							// The categories are looked up locally from the fresh node's parent
							// ids, so they match the new parents.
							mCategories = BestOfDB.INSTANCE.getCategoriesByIds(mNode.getParents());
							result = mNode;
						}
						// The returned value is null when the web had no data. onResult ignores it
						// and rebuilds from mNode either way.
						return result;
					}

					@Override
					public void onResult(BarzDrupalNode result) {
						L.p("Calling setupGame() from loadFromWeb()");
						// Enables the refresh button again after onClick disabled it, whether or
						// not the web call found data.
						refresh.setEnabled(true);
						// Rebuilds every tab from the new mNode. The layouts are inflated again,
						// so cells from the previous build are not kept.
						setupGame();
					}
				};
		async.execute(node);
	}

	/**
	 * Reads the node with id mLauncher.nodeId from the local database, shows it, and then may
	 * start a web refresh.
	 */
	private void load() {
		AsyncNoArgument<BarzDrupalNode> async = new AsyncNoArgument<BarzDrupalNode>() {
			@Override
			public BarzDrupalNode work() {
				BarzDrupalNode result = null;
				GetItemInfo.BarzNodeInfo barzNodeInfo = BestOfDB.INSTANCE.getNodeInfoById(mLauncher.nodeId);
				if (barzNodeInfo == null) {
					// A missing local record leaves mNode null, so setupGame() will finish the
					// activity.
					mNode = null;
				} else {
					mNode = barzNodeInfo.node;
					mCategories = BestOfDB.INSTANCE.getCategoriesByIds(mNode.getParents());
					result = mNode;
				}
				return result;
			}

			@Override
			public void onResult(BarzDrupalNode result) {
				L.p("Calling setupGame() from load()");
				// The screen is built from local data first, so content shows before any web
				// fetch.
				setupGame();
				// The web fetch runs only after the first setupGame(), so the screen refreshes
				// when newer data arrives.
				if (BarzDataUtils.shouldRefreshGameData(mNode))
					loadFromWeb(mNode);

			}
		};
		async.execute();
	}

	/**
	 * Builds the whole screen from mNode. It fills the header and then inflates and fills the four
	 * tab layouts. Calling it again replaces the overview, detail and photos layouts, so their
	 * cells and listeners are not added twice.
	 */
	private void setupGame() {
		//Show the spinner at the beginning of the data load
		final View loadingSpinner = findViewById(R.id.loader);
		loadingSpinner.setVisibility(View.VISIBLE);

		//Check if the data is present and closes the activity if not
		if (mNode == null) {
			L.p("Could not open because node is null");
			// The spinner was made visible above and is not hidden on this path, because the
			// activity is closing.
			finish();
		} else {
			//Setting up the header (overview and title) of the game
			//hide the logo unless configured
			if (!getResources().getBoolean(R.bool.show_logo_on_details)) {
				A.fromId(this, R.id.logo).setVisibility(View.INVISIBLE);
			}
			//set the date and team images for game details
			String date = DataUtils.formatDateLongForGame(mNode.getOnetimeStart());
			TextView gameDateTime = (TextView) A.fromId(this, R.id.game_date_time);
			gameDateTime.setText(date);
			// Team 1 in the header is the visiting team and team 2 is the home team. The click
			// handlers and the bold winner below follow the same order.
			RemoteImage imgH = (RemoteImage) A.fromId(this, R.id.image_team_1);
			imgH.setOnClickListener(this);
			// Registers the image so it can receive the downloaded bitmap. onDestroy unregisters
			// the same two views.
			BitmapManager.INSTANCE.registerImageListener(imgH);
			String url1 = BestOfUtils.getGenericImageUrl(mNode.visitorImage);
			imgH.setBitmapUrl(DB.StateType.DUMP, url1);
			// Starts the download for the same URL set on the view just above, so the registered
			// view can show it.
			RestHelper.INSTANCE.downloadImage(this, url1);

			RemoteImage imgV = (RemoteImage) A.fromId(this, R.id.image_team_2);
			imgV.setOnClickListener(this);
			BitmapManager.INSTANCE.registerImageListener(imgV);
			String url2 = BestOfUtils.getGenericImageUrl(mNode.homeImage);
			imgV.setBitmapUrl(DB.StateType.DUMP, url2);
			RestHelper.INSTANCE.downloadImage(this, url2);
			A.Views.Text.fromId(this, R.id.text_team_1).setText(mNode.visitingTeamTitle);
			A.fromId(this, R.id.text_team_1).setOnClickListener(this);
			A.Views.Text.fromId(this, R.id.text_team_2).setText(mNode.homeTeamTitle);
			A.fromId(this, R.id.text_team_2).setOnClickListener(this);
			// J.firstNonEmpty shows "0" when a score is missing.
			A.Views.Text.fromId(this, R.id.text_team_1_score).setText(J.firstNonEmpty(mNode.getVisitorScore(), "0"));
			A.Views.Text.fromId(this, R.id.text_team_2_score).setText(J.firstNonEmpty(mNode.getHomeScore(), "0"));
			//make the winner bold
			if ("Home".equalsIgnoreCase(mNode.getWinner())) {
				A.Views.Text.fromId(this, R.id.text_team_2).setTypeface(Typeface.DEFAULT_BOLD);
			} else if ("Visitor".equalsIgnoreCase(mNode.getWinner())) {
				A.Views.Text.fromId(this, R.id.text_team_1).setTypeface(Typeface.DEFAULT_BOLD);
			}

			//Load/inflate layouts
			//we set those linear layout for later
			LayoutInflater inflater = getLayoutInflater();
			// Each tab layout is inflated with no parent. onClick attaches whichever one is active
			// to gamesDetailsWrapper.
			llOverview = (LinearLayout) inflater.inflate(R.layout.activity_view_node_details_game_overview, null);
			getOverview(llOverview);
			llDetail = (LinearLayout) inflater.inflate(R.layout.activity_view_node_details_game_detail, null);
			getDetails(llDetail);
			// The location layout is inflated only once and reused on later rebuilds.
			// getLocation() clears its map overlays before adding the new one.
			if (llLocation == null) llLocation = (LinearLayout) inflater.inflate(R.layout.activity_view_node_details_game_location, null);
			getLocation(llLocation);
			llPhotos = (LinearLayout) inflater.inflate(R.layout.activity_view_node_details_game_photos, null);
			getGallery(llPhotos);

			//load the first tab as default
			btnOverview.performClick();

			//hide the spinner
			loadingSpinner.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sharing, menu);
		// Uses the sharing menu for the action bar. The share, settings and close items are
		// handled in onOptionsItemSelected.
		return true;
	}


	private void addToCalendar() {
		// Starts the calendar insert for the current node.
		new AddToCalendar(this, mNode).start();
	}

	/**
	 * This method is invoked when the user
	 * selects the "Share" menu item.
	 */
	private void showSharingOptions() {
		// mHolder is only read in this class, so the pause runs only when a holder with a player
		// exists.
		if (mHolder != null && mHolder.player != null) {
			mHolder.player.pause();
		}
		Social.onSharingOptionSelected shareListener = new Social.onSharingOptionSelected() {
			@Override
			public void onShareItemSelected(BarzMenuBuilder.BarzMenuType selected) {
				switch (selected) {
					case Facebook:
						Social.INSTANCE.handleFacebookSharing(ViewNodeDetailsGame.this, mNode, DB.StateType.DUMP);
						break;

					case Twitter:
						Social.INSTANCE.handleTwitterSharing(ViewNodeDetailsGame.this, mNode, DB.StateType.DUMP);
						break;

					case Email:
						Social.INSTANCE.handleEmailSharing(ViewNodeDetailsGame.this, mNode, DB.StateType.DUMP);
						break;

					case Bookmark:
					case Unbookmark:
						// Passes the bookmark state from before this tap. The flag is then
						// flipped, so the next call to showSharingOptions shows the other entry.
						Social.INSTANCE.handleBookmarkSharing(ViewNodeDetailsGame.this, mNode, DB.StateType.DUMP, mBookmarked);
						mBookmarked = !mBookmarked;
						break;

					case Share:
						// Shares the title and share text of the node along with the social bitmap
						// stored by BarzApp.
						A.startSharingIntent(ViewNodeDetailsGame.this, mNode.getTitle(), mNode.getShareText(), BarzApp.INSTANCE.getSocialBitmap());
						break;

					case AddToCalendar:
						addToCalendar();
						break;

					default:
						break;
				}
			}
		};

		// The sharing image is the gallery adapter's cached bitmap if there is one, otherwise the
		// app's launcher icon. It is stored before the options are shown so that the share
		// handlers can read it.
		Bitmap bmp = null;
		if (mGalleryAdapter != null) {
			bmp = mGalleryAdapter.getCachedBitmap();
		}
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}
		BarzApp.INSTANCE.setSharingBitmap(bmp);
		Social.INSTANCE.showShareOptions(this, mNode, DB.StateType.DUMP, mBookmarked, shareListener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including items not handled here.
		if (item.getItemId() == R.id.menu_item_share) {
			showSharingOptions();
		} else if (item.getItemId() == R.id.menu_item_common_kill) {
			if (mHolder != null && mHolder.player != null) {
				mHolder.player.pause();
			}
			finish();
			// finish() closes this screen, and then BarzApp closes the rest of the app.
			BarzApp.INSTANCE.closeApp(this);
		} else if (item.getItemId() == R.id.menu_item_common_settings) {
			if (mHolder != null && mHolder.player != null) {
				mHolder.player.pause();
			}
			startActivity(new Intent(this, Settings.class));
		}
		return true;
	}

	/**
	 * Builds the score table in three rows: a header row with period numbers, a row for the home
	 * team and a row for the visiting team. Each row has a team label, one cell for each period
	 * that has a home value, and a final score.
	 */
	private void getOverview(LinearLayout llOverview) {
		//Initialize the overview table layout
		TableRow trInnings = (TableRow) llOverview.findViewById(R.id.game_overview_row_innings);
		TableRow trTeam1 = (TableRow) llOverview.findViewById(R.id.game_overview_row_team1);
		TableRow trTeam2 = (TableRow) llOverview.findViewById(R.id.game_overview_row_team2);
		// A width of 0 with weight 1 makes every cell share the row width equally.
		TableRow.LayoutParams scoreItemParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
		TableRow.LayoutParams titleItemParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);

		createOverviewCell(getString(R.string.team), trInnings, titleItemParams, true);
		String acronymTeam1 = mNode.homeAcronym;
		// When the node has no acronym, one is derived from the team title.
		if (DataUtils.isEmpty(acronymTeam1))
			acronymTeam1 = DataUtils.getAcronym(mNode.homeTeamTitle);
		// The home row label uses the home team's colors. createOverviewCell turns a primary color
		// into bold text and a secondary color into a text shadow.
		createOverviewCell(acronymTeam1, trTeam1, titleItemParams, mNode.homePrimaryColor, mNode.homeSecondaryColor);
		String acronymTeam2 = mNode.visitingAcronym;
		if (DataUtils.isEmpty(acronymTeam2))
			acronymTeam2 = DataUtils.getAcronym(mNode.visitingTeamTitle);
		createOverviewCell(acronymTeam2, trTeam2, titleItemParams, mNode.visitingPrimaryColor, mNode.visitingSecondaryColor);

		try {

			// Pattern.quote is needed because a bare "|" is a regex alternation and would split
			// between every character. For "1|0||2" the array is ["1","0","","2"], so the empty
			// third entry is skipped and the header shows periods 1, 2 and 4.
			String home[] = mNode.getHomePeriods().split(Pattern.quote("|"));
			String visitor[] = mNode.getVisitorPeriods().split(Pattern.quote("|"));
			for (int x = 0; x < home.length; x++) {
				if (DataUtils.isNotEmpty(home[x])) {
					createOverviewCell(String.valueOf(x + 1), trInnings, scoreItemParams);
					createOverviewCell(home[x], trTeam1, scoreItemParams);
					// The visitor value is read at the same index as the home value. Any exception
					// in this block is only logged, and the final column below is still added.
					createOverviewCell(visitor[x], trTeam2, scoreItemParams);
				}
			}
		} catch (Exception e) {
			L.p(e.getMessage());
			e.printStackTrace();
		}
		createOverviewCell(getString(R.string.final_label), trInnings, titleItemParams, true);
		// A missing final score shows "-", while the header uses "0" for the same case.
		createOverviewCell(DataUtils.isEmpty(mNode.getHomeScore()) ? "-" : mNode.getHomeScore(), trTeam1, titleItemParams);
		createOverviewCell(DataUtils.isEmpty(mNode.getVisitorScore()) ? "-" : mNode.getVisitorScore(), trTeam2, titleItemParams);

		// The social row is added only when the node has a Facebook URL or a Twitter name.
		boolean addFacebook = DataUtils.notEmpty(mNode.getFacebookUrl());
		boolean addTwitter = DataUtils.notEmpty(mNode.getTwitterName());
		if (addFacebook || addTwitter) {
			ViewGroup vg = (ViewGroup) View.inflate(this, R.layout.item_social, null);

			if (!addFacebook) {
				// A missing button is made INVISIBLE rather than GONE, so the other button keeps
				// its position.
				vg.findViewById(R.id.like_button).setVisibility(View.INVISIBLE);
			} else {
				vg.findViewById(R.id.like_button).setOnClickListener(this);
			}

			if (!addTwitter) {
				vg.findViewById(R.id.follow_button).setVisibility(View.INVISIBLE);
			} else {
				vg.findViewById(R.id.follow_button).setOnClickListener(this);
			}

			vg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			llOverview.addView(vg);
		}

	}

	/**
	 * Adds a plain cell with no team colors, so the text is dark gray.
	 */
	private void createOverviewCell(String text, TableRow row, TableRow.LayoutParams params) {
		createOverviewCell(text, row, params, null, null);
	}

	/**
	 * Takes the same path as the three-argument form. The boolean does not change the cell.
	 */
	private void createOverviewCell(String text, TableRow row, TableRow.LayoutParams params, boolean boldBg) {
		createOverviewCell(text, row, params, null, null);
	}

	/**
	 * Adds one centered cell to the row. Colors may be given with or without a leading "#", so
	 * "FF0000" becomes "#FF0000" before Color.parseColor. A string that Color.parseColor cannot
	 * parse throws, and this method does not catch it.
	 */
	private void createOverviewCell(String text, TableRow row, TableRow.LayoutParams params, String primaryColor, String secondaryColor) {
		TextView tv = new TextView(this);
		tv.setText(text);
		if (DataUtils.isNotEmpty(primaryColor)) {
			tv.setTextColor(Color.parseColor(primaryColor.startsWith("#") ? primaryColor : ("#" + primaryColor)));
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			tv.setTextColor(Color.DKGRAY);
		}
		if (DataUtils.isNotEmpty(secondaryColor)) {
			tv.setShadowLayer(2, -2, 2, Color.parseColor(secondaryColor.startsWith("#") ? secondaryColor : ("#" + secondaryColor)));
		}
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(5, 5, 0, 5);
		tv.setLayoutParams(params);
		row.addView(tv);
	}

	/**
	 * Fills the detail tab. For each field, the value is shown and its title uppercased when the
	 * field has a value. When it is empty, both the title and the value are hidden.
	 */
	private void getDetails(LinearLayout llDetail) {
		//Populate the information on the view
		String data = mNode.getTitle();
		if (DataUtils.isNotEmpty(data)) {
			((TextView) llDetail.findViewById(R.id.game_title)).setText(data);
			DataUtils.setUppercase(llDetail.findViewById(R.id.game_title));
		} else {
			llDetail.findViewById(R.id.game_title).setVisibility(View.GONE);
		}
		//Case there are no videos available, hide the play button
		if (mNode.getVideos().isEmpty()) {
			llDetail.findViewById(R.id.game_play_btn).setVisibility(View.GONE);
		} else {
			llDetail.findViewById(R.id.game_title_and_play_btn).setOnClickListener(this);
		}

		data = mNode.getSubname();
		if (DataUtils.isNotEmpty(data)) {
			((TextView) llDetail.findViewById(R.id.game_subtitle)).setText(data);
		} else {
			llDetail.findViewById(R.id.game_subtitle).setVisibility(View.GONE);
		}

		data = mNode.getBody();
		if (DataUtils.isNotEmpty(data)) {
			((WebView) llDetail.findViewById(R.id.game_body)).loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		} else {
			llDetail.findViewById(R.id.game_body_wrapper).setVisibility(View.GONE);
		}

		data = mNode.getCost();
		if (DataUtils.isNotEmpty(data)) {
			((TextView) llDetail.findViewById(R.id.game_cost)).setText(data);
			DataUtils.setUppercase(llDetail.findViewById(R.id.game_cost_title));
		} else {
			llDetail.findViewById(R.id.game_cost_title).setVisibility(View.GONE);
			llDetail.findViewById(R.id.game_cost).setVisibility(View.GONE);
		}

		data = mNode.getPhoneNumber();
		if (DataUtils.isNotEmpty(data)) {
			TextView tv = (TextView) llDetail.findViewById(R.id.game_phone);
			tv.setText(data);
			// A tap on the phone, email or website value goes to onClick, which calls, mails or
			// opens the URL for the node.
			tv.setOnClickListener(this);
			DataUtils.setUppercase(llDetail.findViewById(R.id.game_phone_title));
		} else {
			llDetail.findViewById(R.id.game_phone_title).setVisibility(View.GONE);
			llDetail.findViewById(R.id.game_phone).setVisibility(View.GONE);
		}

		data = mNode.getEmail();
		if (DataUtils.isNotEmpty(data)) {
			TextView tv = (TextView) llDetail.findViewById(R.id.game_email);
			tv.setText(data);
			tv.setOnClickListener(this);
			DataUtils.setUppercase(llDetail.findViewById(R.id.game_email_title));
		} else {
			llDetail.findViewById(R.id.game_email_title).setVisibility(View.GONE);
			llDetail.findViewById(R.id.game_email).setVisibility(View.GONE);
		}

		data = mNode.getDetailsUrl();
		if (DataUtils.isNotEmpty(data)) {
			TextView tv = (TextView) llDetail.findViewById(R.id.game_website);
			tv.setText(data);
			tv.setOnClickListener(this);
			DataUtils.setUppercase(llDetail.findViewById(R.id.game_website_title));
		} else {
			llDetail.findViewById(R.id.game_website_title).setVisibility(View.GONE);
			llDetail.findViewById(R.id.game_website).setVisibility(View.GONE);
		}

		if (mCategories.size() > 0) {
			int catCount = mCategories.size();
			// The plural resource chooses the label for the count. For example, one category gives
			// the singular form and three give the plural.
			String catTitle = getResources().getQuantityString(R.plurals.label_category, catCount, catCount);
			((TextView) llDetail.findViewById(R.id.game_category_title)).setText(catTitle);
			DataUtils.setUppercase(llDetail.findViewById(R.id.game_category_title));
			setCategories(mCategories, (TextView) llDetail.findViewById(R.id.game_category));
		} else {
			llDetail.findViewById(R.id.game_category_title).setVisibility(View.GONE);
			llDetail.findViewById(R.id.game_category).setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the clickable link to a list of categories.
	 */
	private void setCategories(final List<BarzDrupalNode> categories, TextView catsTv) {
		// Build a string with the category names delimited by comma.
		final StringBuilder delimitedCategories = new StringBuilder();
		for (BarzDrupalNode category : categories) {
			delimitedCategories.append(category.getTitle());
			delimitedCategories.append(", ");
		}
		// Remove extra ", ".
		if (delimitedCategories.length() > 1) {
			delimitedCategories.setLength(delimitedCategories.length() - 2);
		}

		// Make each name a clickable span of the string.
		SpannableString spannable = new SpannableString(delimitedCategories.toString());
		int currentPosition = 0;
		for (final BarzDrupalNode category : categories) {
			ClickableSpan link = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					NodesList.Launcher.prepare()
							.setContainerId(category.getNid())
							.setDataType(RestStatic.BarzDataType.ALL)
							.setSingleCategory()
							.launch(ViewNodeDetailsGame.this);
				}
			};
			// For titles "Cup" and "League", the text is "Cup, League". The spans cover 0–3 and
			// 5–11, because each end is followed by the two separator characters.
			int end = currentPosition + category.getTitle().length();
			spannable.setSpan(link, currentPosition, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			currentPosition = end + 2;
		}

		catsTv.setLinksClickable(true);
		// LinkMovementMethod is needed for taps on a ClickableSpan to reach onClick. The
		// transparent highlight hides the pressed-state background.
		catsTv.setMovementMethod(LinkMovementMethod.getInstance());
		catsTv.setHighlightColor(Color.TRANSPARENT);
		catsTv.setText(spannable);
		catsTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the location tab with a map centered on the node at zoom 8, with one place overlay.
	 * When either coordinate is exactly 0.0, the tab button and the layout are hidden instead.
	 */
	private void getLocation(LinearLayout llLocation) {

		// if there is no lat or lon
		double lat = mNode.getLat();
		double lon = mNode.getLon();
		if (lat == 0.0 || lon == 0.0) {
			btnLocation.setVisibility(View.GONE);
			llLocation.setVisibility(View.GONE);
		} else {
			MapView mapView = (MapView) llLocation.findViewById(R.id.map);
			PlaceItemizedOverlay placeItemizedOverlay = new PlaceItemizedOverlay(this, null, false);
			PlaceOverlay placeOverlay = new PlaceOverlay(mNode);
			List<PlaceOverlay> listPlaceOverlay = new ArrayList<PlaceOverlay>();
			listPlaceOverlay.add(placeOverlay);
			placeItemizedOverlay.setOverlays(listPlaceOverlay);
			// Clearing the overlays first keeps the reused location layout from collecting one
			// overlay per rebuild.
			mapView.getOverlays().clear();
			mapView.getOverlays().add(placeItemizedOverlay);
			MapController mapController = mapView.getController();
			// GeoPoint takes microdegrees, so a latitude of 40.5 becomes 40500000.
			GeoPoint gp = new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
			mapController.setCenter(gp);
			mapController.setZoom(8);
			mapView.setBuiltInZoomControls(true);

			//Populate the address
			if (mNode.hasLocation() && DataUtils.isNotEmpty(mNode.getAddress())) {
				TextView tv = (TextView) llLocation.findViewById(R.id.game_mapdirections);
				tv.setText(mNode.getAddress());
				tv.setOnClickListener(this);
				DataUtils.setUppercase(llLocation.findViewById(R.id.game_mapdirections_title));
			} else {
				llLocation.findViewById(R.id.game_mapdirections_title).setVisibility(View.GONE);
				llLocation.findViewById(R.id.game_mapdirections).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Fills the photos tab with a gallery of the node's images. With no images, the tab button and
	 * the layout are hidden.
	 */
	private void getGallery(LinearLayout llPhotos) {
		//Load gallery
		Gallery gallery = (Gallery) llPhotos.findViewById(R.id.view_place_gallery);
		GalleryPager galleryPager = (GalleryPager) llPhotos.findViewById(R.id.pager);
		//hide the gallery if there's not images
		if (mNode.getImages().isEmpty()) {
			mImages = J.newArrayList();
			llPhotos.setVisibility(View.GONE);
			btnPhotos.setVisibility(View.GONE);
		} else {
			//Init the images for the gallery part
			List<BarzImage> list = J.newArrayList();
			mImages = mNode.getImages();
			// The adapter gets its own copy of the list, so clearing mImages in onDestroy does not
			// empty the adapter's list.
			list.addAll(mImages);
			mGalleryAdapter = new GalleryAdapter(this, list, DB.StateType.DUMP, mNode.getType(), mNode.getId());
			gallery.setSpacing(15);
			gallery.setAdapter(mGalleryAdapter);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
					//After you click on a gallery you can see the picture where there's more than one or
					//where you arrive if there's just one
					if (mImages.size() > 1) {
						// With several images, the full gallery opens at the tapped position. The
						// cast requires the node's image list to be an ArrayList.
						GalleryActivity.show(ViewNodeDetailsGame.this, (ArrayList<BarzImage>) mImages, mNode.getName(), mNode.getSplashPhotoUrl(), DB.StateType.DUMP, mNode.getId(), mNode.getType(), position);
					} else {
						// With a single image, its bitmap is stored in BarzApp and viewPhoto()
						// shows it.
						Bitmap bmp = mGalleryAdapter.getBitmap(v);
						BarzApp.INSTANCE.setPoiPictureBitmap(bmp);
						viewPhoto();
					}
				}
			});
			// With this gallery setting, the pager is given a count of 1 instead of the number of
			// images.
			if (BarzSettings.INSTANCE.hasMorrisGallery()) {
				galleryPager.setGallery(gallery, 1);
			} else {
				galleryPager.setGallery(gallery, mNode.getImages().size());
			}
		}
	}

	/**
	 * Plays only the first video, using the storage directory derived from the node type.
	 */
	private void playVideo() {
		if (!mNode.getVideos().isEmpty()) {
			String dir = DataUtils.directoryFromDataType(mNode.getType());
			PlayVideo.playVideo(this, mNode.getVideos().get(0).videoUrl, DB.StateType.DUMP, dir);
		}
	}

	/**
	 * Opens the picture screen only when a bitmap has already been stored in BarzApp, so a missing
	 * bitmap does nothing.
	 */
	public void viewPhoto() {
		if (BarzApp.INSTANCE.getPoiPictureBitmap() != null)
			ViewPicture.show(this, DB.StateType.DUMP, mNode.getType(), mNode.getId());
	}

	/**
	 * Resets all four tabs to their inactive icon and dark gray text, then highlights only the tab
	 * whose active drawable matches resource. Any other value leaves every tab inactive.
	 */
	private void setGamesTabDrawable(int resource) {
		((ImageView) btnOverview.getChildAt(0)).setImageResource(R.drawable.games_teams_overview);
		((TextView) btnOverview.getChildAt(1)).setTextColor(Color.DKGRAY);

		((ImageView) btnDetail.getChildAt(0)).setImageResource(R.drawable.games_teams_detail);
		((TextView) btnDetail.getChildAt(1)).setTextColor(Color.DKGRAY);

		((ImageView) btnLocation.getChildAt(0)).setImageResource(R.drawable.games_teams_location);
		((TextView) btnLocation.getChildAt(1)).setTextColor(Color.DKGRAY);

		((ImageView) btnPhotos.getChildAt(0)).setImageResource(R.drawable.games_teams_photos);
		((TextView) btnPhotos.getChildAt(1)).setTextColor(Color.DKGRAY);

		if (R.drawable.games_teams_overview_active == resource) {
			((ImageView) btnOverview.getChildAt(0)).setImageResource(R.drawable.games_teams_overview_active);
			((TextView) btnOverview.getChildAt(1)).setTextColor(getResources().getColor(R.color.games_team_tab_highlight));
		} else if (R.drawable.games_teams_detail_active == resource) {
			((ImageView) btnDetail.getChildAt(0)).setImageResource(R.drawable.games_teams_detail_active);
			((TextView) btnDetail.getChildAt(1)).setTextColor(getResources().getColor(R.color.games_team_tab_highlight));
		} else if (R.drawable.games_teams_location_active == resource) {
			((ImageView) btnLocation.getChildAt(0)).setImageResource(R.drawable.games_teams_location_active);
			((TextView) btnLocation.getChildAt(1)).setTextColor(getResources().getColor(R.color.games_team_tab_highlight));
		} else if (R.drawable.games_teams_photos_active == resource) {
			((ImageView) btnPhotos.getChildAt(0)).setImageResource(R.drawable.games_teams_photos_active);
			((TextView) btnPhotos.getChildAt(1)).setTextColor(getResources().getColor(R.color.games_team_tab_highlight));
		}
	}

	/**
	 * Tab layouts built by setupGame(). onClick shows one of them at a time inside
	 * gamesDetailsWrapper.
	 */
	LinearLayout llOverview;
	LinearLayout llDetail;
	LinearLayout llLocation;
	LinearLayout llPhotos;
	LinearLayout gamesDetailsWrapper;

	/**
	 * Tab buttons. Each holds an ImageView at child 0 and a TextView at child 1, and
	 * setGamesTabDrawable depends on that order.
	 */
	LinearLayout btnOverview, btnDetail, btnLocation, btnPhotos;
	ImageButton refresh;

	/**
	 * One listener for every clickable view on the screen, chosen by view id. The tab branches
	 * remove the current tab layout and add the chosen one, which requires setupGame() to have
	 * built the layouts first.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.tab_btn_overview) {
			setGamesTabDrawable(R.drawable.games_teams_overview_active);
			gamesDetailsWrapper.removeAllViews();
			gamesDetailsWrapper.addView(llOverview);
			gamesDetailsWrapper.invalidate();
		} else if (vId == R.id.tab_btn_detail) {
			setGamesTabDrawable(R.drawable.games_teams_detail_active);
			gamesDetailsWrapper.removeAllViews();
			gamesDetailsWrapper.addView(llDetail);
			gamesDetailsWrapper.invalidate();
		} else if (vId == R.id.tab_btn_location) {
			setGamesTabDrawable(R.drawable.games_teams_location_active);
			gamesDetailsWrapper.removeAllViews();
			gamesDetailsWrapper.addView(llLocation);
			gamesDetailsWrapper.invalidate();
		} else if (vId == R.id.tab_btn_photos) {
			setGamesTabDrawable(R.drawable.games_teams_photos_active);
			gamesDetailsWrapper.removeAllViews();
			gamesDetailsWrapper.addView(llPhotos);
			gamesDetailsWrapper.invalidate();
		} else if (vId == R.id.text_team_1 || vId == R.id.image_team_1) {
			// Team 1 is the visiting team, so its name and image open the visiting team's node.
			ViewNodeDetails.Launcher.prepare()
					.setNodeId(mNode.getVisitingTeamId())
					.launch(this);
		} else if (vId == R.id.text_team_2 || vId == R.id.image_team_2) {
			ViewNodeDetails.Launcher.prepare()
					.setNodeId(mNode.getHomeTeamId())
					.launch(this);
		} else if (vId == R.id.like_button) {
			Social.INSTANCE.handleFacebookSharing(this, mNode, DB.StateType.DUMP);

		} else if (vId == R.id.follow_button) {
			Social.INSTANCE.handleTwitterSharing(this, mNode, DB.StateType.DUMP);

		} else if (vId == R.id.game_email) {
			BarzEngine.sendEmail(this, mNode);

		} else if (vId == R.id.game_website) {
			if (DataUtils.notEmpty(mNode.getDetailsUrl())) {
				// Logs the transition with the path and destination URL before opening the
				// website.
				String from = PageInfo.linkFromPlace(mNode);
				Flurry.INSTANCE.newEvent(Flurry.FlurryEvent.barz_ui_transition)
						.setParam("path", PageInfo.pathFromData(mNode.getDetailsUrl(), from))
						.setParam("destination", mNode.getDetailsUrl())
						.fire();
				BarzEngine.viewURL(this, mNode);
			}
		} else if (vId == R.id.game_phone) {
			BarzEngine.callNumber(this, mNode);

		} else if (vId == R.id.game_title_and_play_btn) {
			playVideo();

		} else if (vId == R.id.game_mapdirections) {
			// Passes the page name from the launching intent along with the node.
			BarzEngine.navigate(this, mNode, DB.StateType.DUMP, mPage);

		} else if (vId == R.id.morris_gallery_button) {
			// take the user to the picture gallery.
			if (mImages.size() > 1) {
				GalleryActivity.show(ViewNodeDetailsGame.this, (ArrayList<BarzImage>) mImages, mNode.getName(), mNode.getSplashPhotoUrl(), DB.StateType.DUMP, mNode.getId(), mNode.getType(), 0);
			} else {
				Bitmap bmp = mGalleryAdapter.getCachedBitmap();
				BarzApp.INSTANCE.setPoiPictureBitmap(bmp);
				viewPhoto();
			}
		} else if (vId == R.id.refresh && BarzDataUtils.shouldRefreshGameData(mNode)) {
			v.setEnabled(false);
			A.fromId(this, R.id.loader).setVisibility(View.VISIBLE);
			loadFromWeb(mNode);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The service triggering, app rater and gallery adapter are started here and stopped in
		// onPause, so each resume pairs with a pause.
		ServiceHelper.INSTANCE.startTriggering(this);

		AppRater.INSTANCE.onResume(this);

		if (mGalleryAdapter != null) {
			mGalleryAdapter.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		ServiceHelper.INSTANCE.stopTriggering(this);

		AppRater.INSTANCE.onPause(this);

		if (mGalleryAdapter != null) {
			mGalleryAdapter.onPause();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this method. The map shows no route.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each Flurry session started in onStart is ended in onStop.
		Flurry.INSTANCE.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Flurry.INSTANCE.endSession(this);
	}

	@Override
	public void onBackPressed() {
		if (mHolder != null && mHolder.player != null) {
			// Stops playback before finishing, so audio does not continue after the screen closes.
			mHolder.player.stop();
		}
		finish();
	}

	@Override
	public void onDestroy() {
		// Releases the holder and gallery adapter and clears the image list before the activity is
		// destroyed.
		if (mHolder != null) {
			mHolder.destroy();
		}
		if (mGalleryAdapter != null) {
			mGalleryAdapter.close();
			mGalleryAdapter = null;
		}
		if (mImages != null) {
			mImages.clear();
		}
		super.onDestroy();
		// Unregisters the two team images registered in setupGame().
		RemoteImage imgH = (RemoteImage) A.fromId(this, R.id.image_team_1);
		BitmapManager.INSTANCE.unregisterImageListener(imgH);

		RemoteImage imgV = (RemoteImage) A.fromId(this, R.id.image_team_2);
		BitmapManager.INSTANCE.unregisterImageListener(imgV);
	}

	/**
	 * Same as the two-argument form with no cancel action.
	 */
	public static boolean checkLoginStatus(Activity context) {
		return checkLoginStatus(context, null);
	}

	/**
	 * Returns true when the user is not logged in and false when they are. If a dialog is already
	 * showing, no new prompt is added. Otherwise an OK/Cancel prompt is shown, OK opens the login
	 * form and Cancel runs onCancel.
	 */
	public static boolean checkLoginStatus(final Activity context, Runnable onCancel) {
		boolean result = false;
		final boolean isLogged = BestOfUtils.isLoggedIn();
		if (!isLogged && DialogManager.isDisplayingDialog(context)) {
			result = true;
		} else if (!isLogged) {
			// Make the user log in
			Runnable onOk = new Runnable() {
				@Override
				public void run() {
					BestOfRegLogin.displayForm(context, false, false);
				}
			};
			DialogManager.showSimpleOkCancelDialog(context, context.getString(android.R.string.ok), context.getString(R.string.bestof_vote_login_prompt),
					context.getString(android.R.string.cancel), null, onOk, onCancel);
			result = true;
		}
		return result;
	}

	@Override
	public Handler getHandler() {
		// Returns the shared static handler that hides dialogs for the caller in a HandlerResult.
		return mHandler;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean canAcceptHandlerResult() {
		// Always returns false, so this activity reports that it does not accept handler results.
		return false;
	}

	@Override
	public HandlerResult buildHandlerResult(Object result) {
		// Wraps the result with this activity as the caller, which the handler above uses to find
		// the activity whose dialogs it hides.
		return HandlerResult.make(this, result);
	}

}
