/*
 * Shows one team in three switchable panes: a sortable list of its games, an info sheet and a
 * photo gallery. onCreate takes the node id from the launcher extra, or failing that from a uri in
 * the native scheme, and closes when neither yields one. load() fetches the node over the web and
 * stores it with its categories in mNode and mCategories; its result step then runs setupTeam(),
 * which fills the header and builds the panes, and after it getGamesForTeam(), which queries the
 * related games and fills the list. The tab buttons swap the chosen pane into teamsDetailsWrapper,
 * while the options menu, the sorter and the refresh button act on the same stored node.
 */
package com.alnenor.droid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenor.droid.R;
import com.alnenor.droid.adapter.GalleryAdapter;
import com.alnenor.droid.adapter.NodesAdapter;
import com.alnenor.droid.api.AddToCalendar;
import com.alnenor.droid.api.BarzWorker;
import com.alnenor.droid.api.Flurry;
import com.alnenor.droid.app.AppRater;
import com.alnenor.droid.app.BarzApp;
import com.alnenor.droid.app.BitmapManager;
import com.alnenor.droid.app.DialogManager;
import com.alnenor.droid.base.BarzMapListActivity;
import com.alnenor.droid.data.BarzDB;
import com.alnenor.droid.data.BarzDrupalNode;
import com.alnenor.droid.data.BarzImage;
import com.alnenor.droid.data.BarzSettings;
import com.alnenor.droid.data.BestOfDB;
import com.alnenor.droid.data.BestOfUtils;
import com.alnenor.droid.data.DB;
import com.alnenor.droid.data.DataUtils;
import com.alnenor.droid.data.HandlerResult;
import com.alnenor.droid.data.PageInfo;
import com.alnenor.droid.data.menus.BarzMenuBuilder;
import com.alnenor.droid.data.uibuilders.NavigationDrawer;
import com.alnenor.droid.form.BestOfRegLogin;
import com.alnenor.droid.holder.ContestHolder;
import com.alnenor.droid.holder.DataListHolder;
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

import io.belvek.android.os.AsyncNoArgument;

import java.util.ArrayList;
import java.util.List;

public class ViewNodeDetailsTeam extends BarzMapListActivity implements
																RestInterfaces.SQLCursorHandler, View.OnClickListener, ContestHolder.OnSortingSelectedListener {

	/**
	 * Static and shared by every instance, so it holds no activity; it takes the activity back
	 * from the caller inside a HandlerResult and hides that activity's dialogs. Messages whose obj
	 * is not a HandlerResult are ignored.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof HandlerResult) {
				HandlerResult res = (HandlerResult) msg.obj;
				ViewNodeDetailsTeam caller = (ViewNodeDetailsTeam) res.caller;
				DialogManager.hideDialogs(caller);
			}
		}
	};

	private DetailsHolder mHolder;
	private BarzDrupalNode mNode;

	/**
	 * Parent categories of mNode, looked up by the node's parent ids in the same load step that
	 * sets mNode; getInfo reads its size, so it must be set whenever mNode is.
	 */
	private List<BarzDrupalNode> mCategories;
	/**
	 * Images shown in the gallery pane; set to a new empty list when the node has none, so the
	 * click paths can call size() on it.
	 */
	private List<BarzImage> mImages;
	/**
	 * Read from the intent extra, or built from a uri id in onCreate; a nodeId of -1 means no node
	 * was given this way.
	 */
	private ViewNodeDetails.Launcher mLauncher;

	private LinearLayout btnGames, btnInfo, btnGallery;
	private RelativeLayout llGames;
	private LinearLayout llInfo, llGallery;
	private LinearLayout teamsDetailsWrapper;
	private ImageButton refresh;
	private DataListHolder mHolderDataList;
	private NodesAdapter mAdapter;
	/**
	 * Null until the games query returns; onSortingSelected and setupFromPlaces depend on it.
	 */
	private NodesList.ListInfo mListInfo;
	private GalleryAdapter mGalleryAdapter;
	/**
	 * Starts false and is flipped after each bookmark or unbookmark choice, so the next share
	 * sheet is opened with the new state.
	 */
	private boolean mBookmarked;

	/**
	 * Runs the related-games query for mNode as an async task and hands the resulting list to
	 * setupFromPlaces; it needs mNode to be loaded first, which is why load() calls it only after
	 * setupTeam().
	 */
	private void getGamesForTeam() {

		AsyncNoArgument<NodesList.ListInfo> async = new AsyncNoArgument<NodesList.ListInfo>() {

			@Override
			public void onResult(NodesList.ListInfo result) {
				// Must be assigned before setupFromPlaces, which reads
				// mListInfo.shouldShowSuggestedSorter().
				mListInfo = result;
				setupFromPlaces(result.nodes);
			}

			@Override
			public NodesList.ListInfo work() {
				NodesList.ListInfo listInfo = new NodesList.ListInfo();
				listInfo.nodes.addAll(BestOfDB.INSTANCE
						.getRelatedGames(mNode));
				return listInfo;
			}
		};

		async.execute();
	}

	/**
	 * Rebuilds the list from scratch each time: sorting buttons for the given nodes, a fresh
	 * adapter in game mode, the sorter icon for the GAME sort type, then it hides any dialog still
	 * showing for this activity.
	 */
	private void setupFromPlaces(List<BarzDrupalNode> places) {
		mHolderDataList.setMixedSortingButtons(places, mListInfo.shouldShowSuggestedSorter());
		mAdapter = new NodesAdapter(this, places);
		mAdapter.setGame();
		DataListHolder.setIconFromSortType(this, mHolderDataList.sorter, BarzDB.SortType.GAME);
		setListAdapter(mAdapter);
		DialogManager.hideDialogs(this);
	}

	@Override
	protected void onListItemClick(ListView listView, View view, int position, long itemId) {
		BarzDrupalNode place = mAdapter.getItem(position);
		// Rows with no node behind them are ignored instead of opened.
		if (place == null) {
			return;
		}
		NodesList.onNodeClick(this, place, null, mLauncher.page, null);
	}

	// ------------------------------------------------------------------------
	// Activity overrides.
	// ------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout first, so the A.fromId and findViewById lookups below find their views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_node_details_team);

		mLauncher = (ViewNodeDetails.Launcher) getIntent().getSerializableExtra(ViewNodeDetails.EXTRA_LAUNCHER);

		btnGames = (LinearLayout) A.fromId(this, R.id.tab_btn_games);
		btnInfo = (LinearLayout) A.fromId(this, R.id.tab_btn_info);
		btnGallery = (LinearLayout) A.fromId(this, R.id.tab_btn_gallery);

		teamsDetailsWrapper = (LinearLayout) A.fromId(this, R.id.team_details_wrapper);

		refresh = (ImageButton) findViewById(R.id.refresh);
		refresh.setVisibility(View.VISIBLE);
		refresh.setEnabled(true);
		refresh.setOnClickListener(this);

		A.setOnClickListeners(this, btnGames, btnInfo, btnGallery);
		mHolderDataList = DataListHolder.fromActivity(this);
		mHolderDataList.setOnSortingSelectedListener(this);
		// The sorter button opens the sorting options; the chosen type comes back through
		// onSortingSelected.
		mHolderDataList.sorter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHolderDataList.showSortingOptions(ViewNodeDetailsTeam.this);
			}
		});

		// The launcher extra wins when it carries a real id; only otherwise is the intent uri
		// checked.
		if (mLauncher != null && mLauncher.nodeId != -1L) {
			load();
		} else {
			// Falls back to a node id passed through the native scheme uri.
			final Uri uri = getIntent().getData();
			if (uri != null) {
				final String nativeScheme = getString(R.string.node_details_scheme);
				L.p("Uri: " + uri + ". " + nativeScheme);
				// The scheme is compared case-insensitively and an id query parameter must be
				// present; for example a uri in the native scheme with id=42 gives nid 42, builds
				// a launcher from it and loads.
				if (nativeScheme.equalsIgnoreCase(uri.getScheme())
						&& uri.getQueryParameter("id") != null) {
					// An id that is not a whole number counts as -1, and a negative id ends the
					// activity.
					int nid = ViewNodeDetails.nodeIdFromLink(uri.getQueryParameter("id"));
					if (nid > -1) {
						mLauncher = ViewNodeDetails.Launcher.fromNid(nid);
						load();
						return;
					}
				} else {
					finish();
				}
			}
			// Reached when there is no uri, a uri in another scheme or without an id, or an id
			// below zero; the activity closes without loading.
			finish();
			return;
		}
		// Only the launcher-extra path gets here, since the uri paths either return after loading
		// or finish.
		NavigationDrawer.setup(this, mLauncher.showNavigationDrawer);
	}

	/**
	 * Fetches the node by mLauncher.nodeId; a null answer sets mNode to null, which setupTeam
	 * treats as a reason to finish. Also run by the refresh button, so every refresh refetches the
	 * node and rebuilds the panes.
	 */
	private void load() {
		AsyncNoArgument<BarzDrupalNode> async = new AsyncNoArgument<BarzDrupalNode>() {

			@Override
			public void onResult(BarzDrupalNode result) {
				// The result parameter is not used; setupTeam and getGamesForTeam read mNode,
				// which the work step already stored.
				setupTeam();
				getGamesForTeam();
			}

			@Override
			public BarzDrupalNode work() {

				BarzDrupalNode node = null;
				GetItemInfo.BarzNodeInfo barzNodeInfo = BarzWorker.INSTANCE
						.getSingleNodeFromWeb(mLauncher.nodeId);

				if (barzNodeInfo == null) {
					mNode = null;
				} else {
					mNode = barzNodeInfo.node;
					// Categories are looked up in the same step so that getInfo finds them ready
					// next to mNode.
					mCategories = BestOfDB.INSTANCE
							.getCategoriesByIds(mNode.getParents());
					node = mNode;
				}
				return node;
			}
		};

		async.execute();
	}

	/**
	 * Shows the loader while the header and panes are built, then hides it again; a null mNode
	 * closes the activity instead.
	 */
	private void setupTeam() {

		View loadingSpinner = findViewById(R.id.loader);
		loadingSpinner.setVisibility(View.VISIBLE);

		if (mNode == null) {
			L.p("Could not open because node is null");
			finish();
		} else {
			if (!getResources().getBoolean(R.bool.show_logo_on_details)) {
				A.fromId(this, R.id.logo).setVisibility(View.INVISIBLE);
			}

			TextView teamName = (TextView) A.fromId(this, R.id.team_name);
			teamName.setText(mNode.getTitle());

			TextView teamSubname = (TextView) A.fromId(this, R.id.team_subname);
			teamSubname.setText(mNode.getSubname());

			RemoteImage imgH = (RemoteImage) A.fromId(this, R.id.image_team);
			// The image view is registered with the bitmap manager before the download starts;
			// onDestroy unregisters it.
			BitmapManager.INSTANCE.registerImageListener(imgH);
			String url1 = BestOfUtils.getGenericImageUrl(mNode.getImage());
			imgH.setBitmapUrl(DB.StateType.DUMP, url1);
			RestHelper.INSTANCE.downloadImage(this, url1);

			LayoutInflater inflater = getLayoutInflater();

			// Looked up once: a refresh from another tab finds the list out of the window.
			if (llGames == null) llGames = (RelativeLayout) findViewById(R.id.team_list);
			getGames(llGames);
			llGames.invalidate();

			// The info and gallery panes are inflated again on each call, so a refresh replaces
			// them with copies filled from the new node.
			llInfo = (LinearLayout) inflater
					.inflate(R.layout.activity_view_node_details_team_info, null);
			getInfo(llInfo);

			llGallery = (LinearLayout) inflater.inflate(R.layout.activity_view_node_details_team_gallery, null);
			getGallery(llGallery);

			// Runs onClick for the games tab, which highlights that tab and puts the games pane
			// into the wrapper as the first view shown.
			btnGames.performClick();
			loadingSpinner.setVisibility(View.INVISIBLE);
		}
	}

	// ------------------------------------------------------------------------
	// Menu implementation.
	// ------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the sharing menu; the true return lets the menu be displayed.
		getMenuInflater().inflate(R.menu.sharing, menu);
		return true;
	}

	private void addToCalendar() {
		new AddToCalendar(this, mNode).start();
	}

	/**
	 * Builds the callback that routes each share choice to the matching handler, stores a sharing
	 * bitmap in the app singleton and then opens the share options.
	 */
	private void showSharingOptions() {
		Social.onSharingOptionSelected listener = new Social.onSharingOptionSelected() {
			@Override
			public void onShareItemSelected(BarzMenuBuilder.BarzMenuType selected) {
				switch (selected) {
					case Facebook:
						Social.INSTANCE.handleFacebookSharing(
								ViewNodeDetailsTeam.this, mNode,
								DB.StateType.DUMP);
						break;
					case Twitter:
						Social.INSTANCE.handleTwitterSharing(
								ViewNodeDetailsTeam.this, mNode,
								DB.StateType.DUMP);
						break;
					case Email:
						Social.INSTANCE.handleEmailSharing(
								ViewNodeDetailsTeam.this, mNode,
								DB.StateType.DUMP);
						break;
					case Bookmark:
					case Unbookmark:
						Social.INSTANCE.handleBookmarkSharing(
							ViewNodeDetailsTeam.this,
							mNode, DB.StateType.DUMP, mBookmarked);
						// Flipped after the handler has been given the old state, so a bookmark
						// choice is followed by an unbookmark one next time.
						mBookmarked = !mBookmarked;
						break;
					case Share:
						A.startSharingIntent(ViewNodeDetailsTeam.this,
								mNode.getTitle(), mNode.getShareText(),
								BarzApp.INSTANCE.getSocialBitmap());
						break;
					case AddToCalendar:
						addToCalendar();
						break;
					default:
						break;
				}
			}
		};
		// Uses the gallery's cached bitmap when there is a gallery; with no images, or no cached
		// bitmap, the launcher icon is decoded instead.
		Bitmap bmp = null;
		if (mGalleryAdapter != null) {
			bmp = mGalleryAdapter.getCachedBitmap();
		}
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		}

		// Stored before showShareOptions runs, so any handler that reads the sharing bitmap finds
		// it set.
		BarzApp.INSTANCE.setSharingBitmap(bmp);
		Social.INSTANCE.showShareOptions(this,
				mNode, DB.StateType.DUMP, mBookmarked, listener);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Returns true for every item, including ones not matched below.
		if (item.getItemId() == R.id.menu_item_share) {
			showSharingOptions();
		} else if (item.getItemId() == R.id.menu_item_common_kill) {
			finish();
			// Finishes this activity first, then asks the app to close.
			BarzApp.INSTANCE.closeApp(this);
		} else if (item
				.getItemId() == R.id.menu_item_common_settings) {
			startActivity(new Intent(this, Settings.class));
		}

		return true;
	}

	// ------------------------------------------------------------------------
	// View population
	// ------------------------------------------------------------------------
	private void getGames(RelativeLayout llGames) {
	}

	/**
	 * Each field follows the same rule: a non-empty value is written into its view and its label
	 * is uppercased; an empty one hides both label and value. Phone, email and website views get
	 * this activity as click listener, so a tap lands in onClick.
	 */
	private void getInfo(LinearLayout llInfo) {

		String data = mNode.getTitle();
		if (DataUtils.isNotEmpty(data)) {
			((TextView) llInfo.findViewById(R.id.game_title)).setText(data);
			DataUtils.setUppercase(llInfo.findViewById(R.id.game_title));
		} else {
			llInfo.findViewById(R.id.game_title).setVisibility(View.GONE);
		}

		data = mNode.getSubname();
		if (DataUtils.isNotEmpty(data)) {
			((TextView) llInfo.findViewById(R.id.game_subtitle)).setText(data);
		} else {
			llInfo.findViewById(R.id.game_subtitle).setVisibility(View.GONE);
		}

		data = mNode.getBody();
		if (DataUtils.isNotEmpty(data)) {
			WebView webView = (WebView) llInfo.findViewById(R.id.game_body);
			// No base URL is given, and the body is rendered as UTF-8 HTML; with an empty body the
			// whole wrapper is hidden, not just the web view.
			webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		} else {
			llInfo.findViewById(R.id.game_body_wrapper).setVisibility(View.GONE);
		}

		data = mNode.getCost();
		if (DataUtils.isNotEmpty(data)) {
			((TextView) llInfo.findViewById(R.id.game_cost)).setText(data);
			DataUtils.setUppercase(llInfo.findViewById(R.id.game_cost_title));
		} else {
			llInfo.findViewById(R.id.game_cost_title).setVisibility(View.GONE);
			llInfo.findViewById(R.id.game_cost).setVisibility(View.GONE);
		}

		data = mNode.getPhoneNumber();
		if (DataUtils.isNotEmpty(data)) {
			TextView tv = (TextView) llInfo.findViewById(R.id.game_phone);
			tv.setText(data);
			tv.setOnClickListener(this);
			DataUtils.setUppercase(llInfo.findViewById(R.id.game_phone_title));
		} else {
			llInfo.findViewById(R.id.game_phone_title).setVisibility(View.GONE);
			llInfo.findViewById(R.id.game_phone).setVisibility(View.GONE);
		}

		data = mNode.getEmail();
		if (DataUtils.isNotEmpty(data)) {
			TextView tv = (TextView) llInfo.findViewById(R.id.game_email);
			tv.setText(data);
			tv.setOnClickListener(this);
			DataUtils.setUppercase(llInfo.findViewById(R.id.game_email_title));
		} else {
			llInfo.findViewById(R.id.game_email_title).setVisibility(View.GONE);
			llInfo.findViewById(R.id.game_email).setVisibility(View.GONE);
		}

		data = mNode.getDetailsUrl();
		if (DataUtils.isNotEmpty(data)) {
			TextView tv = (TextView) llInfo.findViewById(R.id.game_website);
			tv.setText(data);
			tv.setOnClickListener(this);
			DataUtils.setUppercase(llInfo.findViewById(R.id.game_website_title));
		} else {
			llInfo.findViewById(R.id.game_website_title).setVisibility(View.GONE);
			llInfo.findViewById(R.id.game_website).setVisibility(View.GONE);
		}

		if (mCategories.size() > 0) {
			int catCount = mCategories.size();
			// The count is both the plural selector and the format argument, so for 3 categories
			// the plural form for 3 is picked with 3 filled in.
			String catTitle = getResources().getQuantityString(R.plurals.label_category, catCount, catCount);
			((TextView) llInfo.findViewById(R.id.game_category_title)).setText(catTitle);
			DataUtils.setUppercase(llInfo.findViewById(R.id.game_category_title));
			setCategories(mCategories,
					(TextView) llInfo.findViewById(R.id.game_category));
		} else {
			llInfo.findViewById(R.id.game_category_title).setVisibility(View.GONE);
			llInfo.findViewById(R.id.game_category).setVisibility(View.GONE);
		}
	}

	/**
	 * Joins the category titles with ", " and turns each title into a link that opens the node
	 * list for that category alone. Example: titles Bar and Pub give "Bar, Pub, ", trimmed to
	 * "Bar, Pub"; spans then cover 0 to 3 and 5 to 8, since each step moves past the title and the
	 * two separator characters.
	 */
	private void setCategories(List<BarzDrupalNode> categories,
			TextView catsTv) {
		// Creates a new text fragment with all of the categories separated by
		// comas.
		StringBuilder delimitedCategories = new StringBuilder();
		for (BarzDrupalNode category : categories) {
			delimitedCategories.append(category.getTitle());
			delimitedCategories.append(", ");
		}

		// This gets rid of the laste coma.
		if (delimitedCategories.length() > 1) {
			// The length check keeps an empty list from cutting below zero; a non-empty list
			// always ends in the two separator characters removed here.
			delimitedCategories.setLength(delimitedCategories.length() - 2);
		}

		SpannableString spannable = new SpannableString(
				delimitedCategories.toString());

		// Adds the correspondent spans and its listeners for each of the items
		// in the category listing.
		int currentPosition = 0;
		for (final BarzDrupalNode category : categories) {
			ClickableSpan link = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					NodesList.Launcher.prepare().setContainerId(category.getNid())
							.setDataType(RestStatic.BarzDataType.ALL).setSingleCategory()
							.launch(ViewNodeDetailsTeam.this);
				}
			};

			int end = currentPosition + category.getTitle().length();
			spannable.setSpan(link, currentPosition, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Skips the ", " after this title; the offsets only stay right because this loop walks
			// the list in the same order as the join above.
			currentPosition = end + 2;
		}

		catsTv.setLinksClickable(true);
		// ClickableSpan only gets taps when the view uses LinkMovementMethod; the transparent
		// highlight hides the tap flash.
		catsTv.setMovementMethod(LinkMovementMethod.getInstance());
		catsTv.setHighlightColor(Color.TRANSPARENT);
		catsTv.setText(spannable);
		catsTv.setVisibility(View.VISIBLE);
	}

	/**
	 * With no images the pane and its tab button are hidden and mGalleryAdapter stays null;
	 * otherwise the adapter gets its own list holding the images and the pager is tied to the
	 * gallery.
	 */
	private void getGallery(LinearLayout llGallery) {
		Gallery gallery = (Gallery) llGallery.findViewById(R.id.view_place_gallery);
		GalleryPager galleryPager = (GalleryPager) llGallery.findViewById(R.id.pager);

		if (mNode.getImages().isEmpty()) {
			mImages = J.newArrayList();
			llGallery.setVisibility(View.GONE);
			btnGallery.setVisibility(View.GONE);
		} else {
			List<BarzImage> list = J.newArrayList();
			mImages = mNode.getImages();
			list.addAll(mImages);
			mGalleryAdapter = new GalleryAdapter(this, list,
					DB.StateType.DUMP, mNode.getType(), mNode.getId());
			gallery.setSpacing(15);
			gallery.setAdapter(mGalleryAdapter);

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Several images open the full gallery at the tapped position; a single image
					// is shown alone, using the bitmap taken from the tapped view.
					if (mImages.size() > 1) {
						GalleryActivity.show(ViewNodeDetailsTeam.this,
							(ArrayList<BarzImage>) mImages, mNode.getName(),
							mNode.getSplashPhotoUrl(), DB.StateType.DUMP,
							mNode.getId(), mNode.getType(), position);
					} else {
						Bitmap bmp = mGalleryAdapter.getBitmap(v);
						BarzApp.INSTANCE.setPoiPictureBitmap(bmp);
						viewPhoto();
					}
				}
			});

			// Sets the gallery to morrise if being used.
			if (BarzSettings.INSTANCE.hasMorrisGallery()) {
				// With the morris gallery setting the pager is given 1 rather than the image
				// count.
				galleryPager.setGallery(gallery, 1);
			} else {
				galleryPager.setGallery(gallery, mNode.getImages()
						.size());
			}
		}
	}

	/**
	 * Opens the picture screen only when a bitmap was stored in the app singleton first; both
	 * gallery click paths store one just before calling this.
	 */
	public void viewPhoto() {
		if (BarzApp.INSTANCE.getPoiPictureBitmap() != null) {
			ViewPicture.show(ViewNodeDetailsTeam.this,
					DB.StateType.DUMP, mNode.getType(),
					mNode.getId());
		}
	}

	/**
	 * Resets all three tabs to the inactive icon with dark gray text, then highlights the one
	 * whose active drawable equals resource. Each tab's first child must be its icon and its
	 * second its label; an unknown resource leaves every tab inactive.
	 */
	private void setGamesTabDrawable(int resource) {
		((ImageView) btnGames.getChildAt(0)).setImageResource(R.drawable.games_teams_overview);
		((TextView) btnGames.getChildAt(1)).setTextColor(Color.DKGRAY);

		((ImageView) btnInfo.getChildAt(0)).setImageResource(R.drawable.games_teams_detail);
		((TextView) btnInfo.getChildAt(1)).setTextColor(Color.DKGRAY);

		((ImageView) btnGallery.getChildAt(0)).setImageResource(R.drawable.games_teams_photos);
		((TextView) btnGallery.getChildAt(1)).setTextColor(Color.DKGRAY);

		if (R.drawable.games_teams_overview_active == resource) {
			((ImageView) btnGames.getChildAt(0)).setImageResource(R.drawable.games_teams_overview_active);
			((TextView) btnGames.getChildAt(1)).setTextColor(getResources().getColor(R.color.games_team_tab_highlight));
		} else if (R.drawable.games_teams_detail_active == resource) {
			((ImageView) btnInfo.getChildAt(0)).setImageResource(R.drawable.games_teams_detail_active);
			((TextView) btnInfo.getChildAt(1)).setTextColor(getResources().getColor(R.color.games_team_tab_highlight));
		} else if (R.drawable.games_teams_photos_active == resource) {
			((ImageView) btnGallery.getChildAt(0)).setImageResource(R.drawable.games_teams_photos_active);
			((TextView) btnGallery.getChildAt(1)).setTextColor(getResources().getColor(R.color.games_team_tab_highlight));
		}
	}

	/**
	 * Tab buttons swap panes, the contact fields start the matching email, browser or call action,
	 * refresh reloads, and the gallery button opens the pictures.
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.tab_btn_games) {
			setGamesTabDrawable(R.drawable.games_teams_overview_active);
			// Clearing the wrapper first makes sure only the chosen pane is inside it.
			teamsDetailsWrapper.removeAllViews();
			teamsDetailsWrapper.addView(llGames);
			teamsDetailsWrapper.invalidate();
		} else if (vId == R.id.tab_btn_info) {
			setGamesTabDrawable(R.drawable.games_teams_detail_active);
			teamsDetailsWrapper.removeAllViews();
			teamsDetailsWrapper.addView(llInfo);
			teamsDetailsWrapper.invalidate();
		} else if (vId == R.id.tab_btn_gallery) {
			setGamesTabDrawable(R.drawable.games_teams_photos_active);
			teamsDetailsWrapper.removeAllViews();
			teamsDetailsWrapper.addView(llGallery);
			teamsDetailsWrapper.invalidate();
		} else if (vId == R.id.game_email) {
			BarzEngine.sendEmail(this, mNode);
		} else if (vId == R.id.game_website) {
			// Sends a flurry metric event when the detail link is accessed.
			if (DataUtils.notEmpty(mNode.getDetailsUrl())) {
				String from = PageInfo.linkFromPlace(mNode);
				Flurry.INSTANCE
						.newEvent(Flurry.FlurryEvent.barz_ui_transition)
						.setParam(
								"path",
								PageInfo.pathFromData(
										mNode.getDetailsUrl(), from))
						.setParam("destination", mNode.getDetailsUrl())
						.fire();
				BarzEngine.viewURL(this, mNode);
			}
		} else if (vId == R.id.game_phone) {
			BarzEngine.callNumber(this, mNode);
		} else if (vId == R.id.refresh) {
			// Runs the whole load again: node, header, panes and games list.
			load();
		} else if (vId == R.id.morris_gallery_button) {
			// Same choice as a gallery tap, but it always starts at the first image and the
			// single-image case uses the adapter's cached bitmap.
			if (mImages.size() > 1) {
				GalleryActivity.show(this,
						(ArrayList<BarzImage>) mImages, mNode.getName(),
						mNode.getSplashPhotoUrl(), DB.StateType.DUMP,
						mNode.getId(), mNode.getType(), 0);
			} else {
				Bitmap bmp = mGalleryAdapter.getCachedBitmap();
				BarzApp.INSTANCE.setPoiPictureBitmap(bmp);
				viewPhoto();
			}
		}
	}

	// ------------------------------------------------------------------------
	// Activity lifecycle
	// ------------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
		// The triggering, app rater and gallery adapter started here are matched by stop calls in
		// onPause; the adapter is null when the node has no images or is not loaded yet.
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
	public void onStart() {
		super.onStart();
		// Pairs with endSession in onStop, so each visible stretch is one analytics session.
		Flurry.INSTANCE.startSession(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Flurry.INSTANCE.endSession(this);
	}

	@Override
	public void onBackPressed() {
		// Stops the player only when a holder with one exists, then closes the activity.
		if (mHolder != null && mHolder.player != null) {
			mHolder.player.stop();
		}
		finish();
	}

	@Override
	public void onDestroy() {
		if (mHolder != null) {
			mHolder.destroy();
		}
		// The adapter is closed and dropped so that the null checks in the other lifecycle methods
		// skip it afterwards.
		if (mGalleryAdapter != null) {
			mGalleryAdapter.close();
			mGalleryAdapter = null;
		}

		if (mImages != null) {
			mImages.clear();
		}

		super.onDestroy();

		// The header image registered in setupTeam is unregistered here, along with a second team
		// image view.
		RemoteImage imgH = (RemoteImage) A.fromId(this, R.id.image_team);
		BitmapManager.INSTANCE.unregisterImageListener(imgH);

		RemoteImage imgV = (RemoteImage) A.fromId(this, R.id.image_team_2);
		BitmapManager.INSTANCE.unregisterImageListener(imgV);
	}

	/**
	 * Checks if the user is logged in or not and depending on the context and
	 * user logged status, displays an ok-cancel dialog.
	 *
	 * @param context
	 *            The activity calling to verify if the user is logged in or
	 *            not.
	 * @return Whether the user needs to log in. Note that if the method
	 *         returns true, there is no guarantee that the user will return
	 *         logged in.
	 */
	public static boolean checkLoginStatus(final Activity context) {
		return checkLoginStatus(context, null);
	}

	/**
	 * Checks if the user is logged in or not and depending on the context and
	 * user logged status, displays an ok-cancel dialog.
	 *
	 * If the user selects cancel in the dialog, then the callback will be
	 * passed on to the dialog as its cancel action.
	 *
	 * @param context
	 *            The activity calling to verify if the user is logged in or
	 *            not.
	 * @param onCancel
	 *            The callback to be run if the user requested not to log in.
	 * @return Whether the user needs to log in. Note that if the method
	 *         returns true, there is no guarantee that the user will return
	 *         logged in.
	 */
	public static boolean checkLoginStatus(final Activity context,
			Runnable onCancel) {
		// Returns true whenever the user is not logged in, whether or not a dialog is shown; a
		// logged-in user gets false and sees no dialog. OK opens the login form, and cancel runs
		// onCancel, which may be null.
		boolean result = true;
		boolean isLogged = BestOfUtils.isLoggedIn();
		if (!isLogged) {
			// When a dialog is already up for this activity no second one is stacked, but the
			// answer is still true.
			if (DialogManager.isDisplayingDialog(context)) {
				result = true;
			} else {
				Runnable onOk = new Runnable() {
					@Override
					public void run() {
						BestOfRegLogin.displayForm(context, false, false);
					}
				};
				DialogManager.showSimpleOkCancelDialog(context, context.getString(android.R.string.ok),
						context.getString(R.string.bestof_vote_login_prompt),
						context.getString(android.R.string.cancel), null, onOk, onCancel);
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public Handler getHandler() {
		// Hands out the shared static handler, which hides dialogs for the activity inside each
		// HandlerResult.
		return mHandler;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public boolean canAcceptHandlerResult() {
		return false;
	}

	@Override
	public HandlerResult buildHandlerResult(Object result) {
		// Wraps the result together with this activity; mHandler expects that caller to be of this
		// class when it casts it back.
		return HandlerResult.make(this, result);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onSortingSelected(BarzDB.SortType type) {
		L.p("Sorting by " + type);
		// mListInfo is assigned only after the games query returns; before, there is nothing to sort.
		if (mListInfo == null) {
			return;
		}
		// Re-sorts the current adapter by the chosen type, passing the category stored with the
		// games list.
		NodesList.setSortingOptions(getContext(), type, mHolderDataList, mAdapter, null, mListInfo.category);
	}
}
