/*
 * Shows the signed-in user's account screen: a collapsing header with a profile image and a
 * background image, over a four-page pager of liked, uploaded, downloaded and user-info pages.
 * Selecting a tab either shows a URL list already held in a field, or starts an async fetcher
 * whose result comes back as a local broadcast on Constants.BROADCAST_STATUS.
 * SelfBroadcastReceiver stores that list and fills the matching grid fragment. Tapping the header
 * images opens a camera or picker; onActivityResult decodes the result, rotates it by its Exif
 * tag, compresses it and saves it on the current ParseUser in the background. The receiver is
 * registered in onCreate and unregistered in onDestroy, and static helpers let other classes drive
 * this screen's progress bar and snackbars.
 */
package com.mellefen.funnypicngif.useraccount;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mellefen.funnypicngif.MaterialProgressBar;
import com.mellefen.funnypicngif.R;
import com.mellefen.funnypicngif.activity.ScreenSlidePagerActivity;
import com.mellefen.funnypicngif.application.ParseActivity;
import com.mellefen.funnypicngif.imageChooser.GetImageThumbnail;
import com.mellefen.funnypicngif.utils.ColorUtil;
import com.mellefen.funnypicngif.utils.Constants;
import com.mellefen.funnypicngif.utils.SharedPrefUtil;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.gc.materialdesign.widgets.ProgressDialog;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Creates its fragment instances once in onCreate; the tab listener and the broadcast receiver are
 * inner classes that read and write these fields directly.
 */
@SuppressWarnings("ALL")
public class UserAccountActivity extends AppCompatActivity{
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private ImageView profileImageView;
	private ImageView backImageView;
	private CollapsingToolbarLayout collapsingToolbar;
	private RelativeLayout imageViewLayout;
	private Toolbar toolbar;
	/**
	 * Null means the list has not arrived yet: tab selection starts a fetch while it is null and
	 * reuses the stored list once the receiver has set it.
	 */
	private ArrayList<String> commentedUrls = null;
	private ArrayList<String> downloadedUrls = null;
	/**
	 * Shared-preferences key for the stored avatar index that loadProfileImages reads.
	 */
	private static String avatarPosKey = "avatarPos";
	private BottomSheetLayout bottomSheet;
	private SharedPrefUtil sharedPrefUtil;
	private FragmentImageGrid likedImageGrid,commentedImageGrid,downloadedImageGrid;
	private FragmentUserInfo userInfoFragment;
	private int firstTabIndex = 0;
	/**
	 * Static so the static snackbar helpers can anchor to it; it holds the layout of whichever
	 * instance last ran onCreate.
	 */
	private  static CoordinatorLayout coordinatorLayout;
	// onActivityResult requestCode
	private int galleryRequestCode = 1,documentRequestCode = 2;
	/**
	 * Set only by the gallery entry of the profile sheet; it routes the next picked image to the
	 * profile picture instead of the background, and is reset after each handled, failed or
	 * cancelled result.
	 */
	private boolean isEditingProfilePic = false;
	/**
	 * Stays -1 unless shared preferences hold a value under avatarPosKey.
	 */
	private int avatarPos = -1;
	private final int cameraRequestCode = 3;
	/**
	 * Static so showProgress and hideProgress can be called without an instance; it is null until
	 * onCreate assigns it.
	 */
	private static MaterialProgressBar progressBar;
	public static ProgressBarCircularIndeterminate progressBarCircularIndeterminate;
	/**
	 * Set by launchCamera; the camera writes the full photo to this file, and the camera branch of
	 * onActivityResult reads from it.
	 */
	private Uri tempImageUri;
	/**
	 * Makes the pager nudge in onResume run once per activity instance, not on every resume.
	 */
	private boolean initialScrollDone = false;
	/**
	 * Kept so the same receiver instance can be unregistered in onDestroy.
	 */
	private SelfBroadcastReceiver selfBroadcastReceiver;

	@Override
	protected void onResume() {
		super.onResume();
		// Because the page change listener selects the matching tab, moving to page 1 fires tab
		// 1's selection (starting the uploads fetch when nothing is stored), and moving back to 0
		// after 20 ms selects tab 0 and shows the liked grid.
		if(!initialScrollDone){
			viewPager.setCurrentItem(1);
			viewPager.postDelayed(new Runnable() {
				@Override
				public void run() {
					viewPager.setCurrentItem(0);
					progressBar.setVisibility(View.GONE);
				}
			}, 20);
			initialScrollDone = true;
		}
	}

	/**
	 * Null-checked because no activity instance may have run onCreate yet.
	 */
	public static void showProgress(){
		if(progressBar!= null){
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public static void hideProgress(){
		if(progressBar!= null){
			progressBar.setVisibility(View.GONE);
		}
	}

    @SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_account);
		//register receiver
		IntentFilter intentFilterSelf = new IntentFilter(Constants.BROADCAST_STATUS);
		selfBroadcastReceiver = new SelfBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(selfBroadcastReceiver, intentFilterSelf);
		// Must exist before loadProfileImages runs, since that method reads the avatar index from
		// it.
		sharedPrefUtil = new SharedPrefUtil(getApplicationContext());
		//views casting
		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		profileImageView = (ImageView) findViewById(R.id.imgProfileCircleImage);
		backImageView = (ImageView) findViewById(R.id.accountbackImage);
		progressBar = (MaterialProgressBar) findViewById(R.id.progress_material);
		//load profile image and back picture
		loadProfileImages();
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.accountcoordinatorLayout);
		imageViewLayout = (RelativeLayout) findViewById(R.id.imageViewRelLayout);
		toolbar = (Toolbar) findViewById(R.id.toolbar_userAccount);
		toolbar.setTitle(ScreenSlidePagerActivity.getUserName());

		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
		collapsingToolbar.setExpandedTitleTextAppearance(R.style.ExpandedAppBar);

		//set tabLayout color
		tabLayout.setBackgroundColor(Color.parseColor(ColorUtil.primaryPressedColor[ScreenSlidePagerActivity.getPrimaryPosition()]));
		tabLayout.setSelectedTabIndicatorColor(Color.parseColor(ColorUtil.secondaryColor[ScreenSlidePagerActivity.getSecondaryPosition()]));

		bottomSheet = (BottomSheetLayout) findViewById(R.id.bottomsheet_user);

		//toolbar back button
		setSupportActionBar(toolbar);
		// setSupportActionBar has just run, so getSupportActionBar returns the toolbar's bar here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		/* viewpager configurations */

		viewPager = (ViewPager) findViewById(R.id.viewpager_useraccount);
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		likedImageGrid = new FragmentImageGrid();
		commentedImageGrid = new FragmentImageGrid();
		downloadedImageGrid = new FragmentImageGrid();
	    userInfoFragment = new FragmentUserInfo();

		// The order of addFragment fixes the pages as 0 liked, 1 uploads, 2 downloads, 3 info; the
		// tab switch cases and the fragmentPos values passed to setGridData depend on this order.
		pagerAdapter.addFragment(likedImageGrid, "");
		pagerAdapter.addFragment(commentedImageGrid, "");
		pagerAdapter.addFragment(downloadedImageGrid, "");
		pagerAdapter.addFragment(userInfoFragment,"");
		viewPager.setAdapter(pagerAdapter);

		// firstTabIndex is 0, so the tabs land at positions 0 to 3.
		tabLayout.addTab(tabLayout.newTab().setText(""), firstTabIndex);
		tabLayout.addTab(tabLayout.newTab().setText(""), firstTabIndex + 1);
		tabLayout.addTab(tabLayout.newTab().setText(""), firstTabIndex + 2);
		tabLayout.addTab(tabLayout.newTab().setText(""), firstTabIndex + 3);

		// Keeps the selected tab in step when the user swipes pages.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
		// A limit of 3 keeps all four pages alive, so grids keep their data when the user moves
		// away and back.
		viewPager.setOffscreenPageLimit(3);
		// getTabAt returns null for a missing index, so the catch keeps a failed icon lookup from
		// stopping onCreate.
		try{
			tabLayout.getTabAt(0).setIcon(R.drawable.ic_favorite_outline_white_18dp);
			tabLayout.getTabAt(1).setIcon(R.drawable.ic_file_upload_white_18dp);
			tabLayout.getTabAt(2).setIcon(R.drawable.ic_file_download_white_18dp);
			tabLayout.getTabAt(3).setIcon(R.drawable.ic_info_white_18dp);
		}catch(Exception e){
			e.printStackTrace();
		}
		//pan the window when the soft keyboard shows
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		//click and touch listener
		profileImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProfileChooser();
			}
		});
		// Dims the image on finger-down and restores it on any other event; returning false lets
		// the click listener still receive the tap.
		profileImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					profileImageView.setAlpha(0.5f);
				}
				else{
					profileImageView.setAlpha(1f);
				}
				return false;
			}
		});
		// isEditingProfilePic is not set on this path, so a picked image goes to the background.
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchImagePicker();
			}
		});

		TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Moves the pager to the tapped tab, then fills or fetches that page's grid.
				viewPager.setCurrentItem(tab.getPosition());
				switch (tab.getPosition()) {
					case 0:
						// The liked list comes from ScreenSlidePagerActivity and is shown only if
						// it is already there; no fetch starts here.
						if(ScreenSlidePagerActivity.getLikedListArray()!=null)
							setGridData(ScreenSlidePagerActivity.getLikedListArray(), likedImageGrid, 0);
						break;
					case 1:
						// First selection starts the fetch, and SelfBroadcastReceiver fills the
						// grid when the COMMENT_LIST extra arrives; later selections reuse the
						// stored list.
						if(commentedUrls == null)
						{
							AsyncUserUploadFetcher asyncUserUploadFetcher = new AsyncUserUploadFetcher(getApplicationContext());
							asyncUserUploadFetcher.getCommentedUrl(ScreenSlidePagerActivity.getHashUserEmail(), Constants.BROADCAST_STATUS);
						}else{
							// show grid
							setGridData(commentedUrls, commentedImageGrid, 1);
						}
						break;
					case 2:
						// The download history is fetched asynchronously; SelfBroadcastReceiver
						// stores it when a DOWNLOAD_LIST extra arrives.
						if(downloadedUrls == null)
						{
							AsyncDownloadedImageFetcher asyncDownloadedImageFetcher = new AsyncDownloadedImageFetcher(getApplicationContext());
							asyncDownloadedImageFetcher.execute();
						}else{
							// show grid
							setGridData(downloadedUrls, downloadedImageGrid, 2);
						}
					default:
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		};
		tabLayout.setOnTabSelectedListener(onTabSelectedListener);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// The toolbar's up arrow behaves like the back key.
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Stays on screen until Ok is tapped; it uses the static coordinatorLayout, so it appears on
	 * the last instance created.
	 */
	public static void showSnackbar()
	{
		final Snackbar snackbar = Snackbar.make(coordinatorLayout, "you will earn +10 if someone like your " +
				"uploaded image", Snackbar.LENGTH_INDEFINITE);
		snackbar.setAction("Ok", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				snackbar.dismiss();
			}
		});
		snackbar.show();
	}

	private void launchImagePicker()
	{
		// Both branches accept only JPEG. The separate request codes let onActivityResult know
		// whether to take a persistable permission on the returned Uri.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setType("image/jpeg");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "select"), galleryRequestCode);
		} else {
			/**
			 * If android version is kikat/L use new Document Manager API
			 */
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/jpeg");
			startActivityForResult(intent, documentRequestCode);
		}
	}

	private void loadProfileImages(){
        //get user profile image and back image and show on imageview using glide

		if(sharedPrefUtil.isContains(avatarPosKey)){
			avatarPos = sharedPrefUtil.getValue(avatarPosKey);
		}
		// load user background picture and profile image
		if(ParseActivity.isUserImageUpdated())
		{
			Glide.with(this)
					.load(ParseActivity.getUserImageUrl())
					.placeholder(R.drawable.smiley_deactivate)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.dontAnimate()
					.override(200, 200).centerCrop()
					.into(profileImageView);
		}
		else{
			Glide.with(this)
					.load(getPlaceholderImage(avatarPos))
					.override(200, 200).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(profileImageView);
		}
		// The background is drawn at half alpha whichever image ends up in it.
		backImageView.setAlpha(0.5f);
		// check for background image fetch and show it
		if(ParseActivity.isUserBackImageUpdated())
		{
			Glide.with(this)
					.load(ParseActivity.getUserBackImageUrl())
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(new BitmapImageViewTarget(backImageView) {
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							e.printStackTrace();
						}
					});
		}
		else{
			Glide.with(this)
					.load(R.drawable.materialback)
					.asBitmap()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(new BitmapImageViewTarget(backImageView) {
						@Override
						public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
							super.onResourceReady(resource, glideAnimation);
						}
					});
		}
	}

	/**
	 * Short snackbar used by the save callbacks and for read failures.
	 */
	public static void showSnackBarInfo(String msg){
		Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Returns the same drawable whatever position is passed.
	 */
	private static int getPlaceholderImage(int position){
		return R.drawable.smiley_deactivate;
	}

	private void showProfileChooser(){

		// The sheet is dismissed before acting on the chosen item so it is not left open while the
		// camera or picker runs.
		MenuSheetView menuProfileChooser = new MenuSheetView(UserAccountActivity.this, MenuSheetView.MenuType.GRID, "Change Profile Pic", new MenuSheetView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if(bottomSheet.isSheetShowing())
					bottomSheet.dismissSheet();
				switch (item.getItemId()){
					case R.id.camera:launchCamera();
						break;
					// Only the gallery choice sets the flag; the camera result has its own request
					// code and always updates the profile picture.
					case R.id.gallery:isEditingProfilePic = true;
						launchImagePicker();
						break;
				}
				return true;
			}
		});
		menuProfileChooser.inflateMenu(R.menu.menu_user_dp_chooser);
		bottomSheet.showWithSheetView(menuProfileChooser);
	}


	/**
	 *  Broadcast receiver
	 */

	private class SelfBroadcastReceiver extends BroadcastReceiver{
		/**
		 * The checks run in order and the first match wins. A list is accepted only while its tab
		 * is still selected; otherwise it is dropped, the field stays null, and the next selection
		 * fetches again. OPEN_GALLERY does not set isEditingProfilePic, so its result goes to the
		 * background unless the flag is already set.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			/**
			 * Commented image fetch
			 */

			if(intent.getStringArrayListExtra(Constants.COMMENT_LIST) != null && tabLayout.getSelectedTabPosition() == 1)
			{
				commentedUrls = intent.getStringArrayListExtra(Constants.COMMENT_LIST);
				setGridData(commentedUrls, commentedImageGrid, 1);
			}

			/**
			 * Download history fetch
			 */
			else if(intent.getStringArrayListExtra(Constants.DOWNLOAD_LIST) != null && tabLayout.getSelectedTabPosition() == 2)
			{
				downloadedUrls = intent.getStringArrayListExtra(Constants.DOWNLOAD_LIST);
				setGridData(downloadedUrls, downloadedImageGrid, 2);
			}
			else if(intent.getBooleanExtra(Constants.UPDATE_IMAGE,false))
			{
				loadProfileImages();
			}
			else if(intent.getBooleanExtra(Constants.TAKE_PHOTO, false)){
				launchCamera();
			}
			else if(intent.getBooleanExtra(Constants.OPEN_GALLERY, false)){
				launchImagePicker();
			}
			else{
				noOp();
			}
		}
	}


	private void noOp(){

	}
	/**
	 * Hands the list and its page index to the grid fragment, then notifies the pager adapter so
	 * the pager redraws its pages.
	 */
	private void setGridData(ArrayList<String> list,  FragmentImageGrid fragment, int fragmentPos )
	{
		fragment.setAdapterData(list, fragmentPos);
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * The camera writes to a fixed file name, so each photo replaces the previous one; the camera
	 * branch reads tempImageUri instead of the result intent's data.
	 */
	private void launchCamera(){
		File subFolder;
		final String DIR_SD = Environment.getExternalStorageDirectory().toString() + "/FunnyDroid";
		final String DIR_CAMERA = DIR_SD + "/Camera";
		subFolder = new File(DIR_CAMERA);
		// mkdirs also succeeds when the folder already exists, so repeated calls are harmless.
		subFolder.mkdirs();
		tempImageUri = Uri.fromFile(new File(DIR_CAMERA, "test.png"));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
		startActivityForResult(intent, cameraRequestCode);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code but RESULT_CANCELED, including RESULT_OK, is processed.
		if(resultCode != RESULT_CANCELED){
			switch (requestCode){
				// The camera photo is read as a thumbnail from tempImageUri and its Exif tag is
				// read from the same file path.
				case cameraRequestCode: {
					ExifInterface exif;
					Bitmap bitmap = null;
					try {
						bitmap = new GetImageThumbnail().getThumbnail(tempImageUri, this);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap == null) {
						showSnackBarInfo("Failed reading the photo ! Please try again !");
						break;
					}
					// check if rotated
					int orientation = -1;
					try
					{
						exif = new ExifInterface(tempImageUri.getPath());
						orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
					}catch (Exception e)
					{
						e.printStackTrace();
					}

					switch (orientation)
					{
						// Example: ROTATE_90 rotates a 300 by 400 bitmap to 400 by 300 before
						// upload.
						case ExifInterface.ORIENTATION_ROTATE_90:
							bitmap = rotateImage(bitmap, 90);
							break;

						case  ExifInterface.ORIENTATION_ROTATE_180:
							bitmap = rotateImage(bitmap, 180);
							break;

						case  ExifInterface.ORIENTATION_ROTATE_270:
							bitmap = rotateImage(bitmap, 270);
							break;
						default:
							break;
					}

					// Not cancelable, so the dialog stays until the save callback dismisses it.
					final ProgressDialog progressDialog = new ProgressDialog(this, "Updating Image", R.color.gray_700);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setCancelable(false);
					progressDialog.show();

					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					// The full image is PNG; PNG is lossless, so quality 100 does not change the
					// output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
					byte[] b = byteArrayOutputStream.toByteArray();
					// A fresh stream keeps the 32 by 32 thumbnail bytes from being appended to the
					// full image bytes.
					byteArrayOutputStream = new ByteArrayOutputStream();
					ThumbnailUtils.extractThumbnail(bitmap, 32, 32).compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
					byte[] th = byteArrayOutputStream.toByteArray();
					ParseFile afile = new ParseFile("dummy1.png",b);
					ParseFile thumb = new ParseFile("thumbDP.png", th);
					ParseUser user = ParseUser.getCurrentUser();
					user.put("profilepic", afile);
					user.put("profilePicThumb",thumb);
					user.put("isUserImageUpdated", true);
					// On success the callback refreshes the shared image info and the drawer;
					// either way it dismisses the dialog and reports through a snackbar.
					user.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								progressDialog.dismiss();
								ParseActivity.updateUserImageInfo();
								ScreenSlidePagerActivity.updateDrawer();
								showSnackBarInfo("Successfully Updated");
							} else {
								progressDialog.dismiss();
								showSnackBarInfo("Failed updating image ! Please check your connection !");
							}
						}
					});
					// The view shows the new bitmap at once, before the save finishes, whatever
					// the save's outcome.
					profileImageView.setImageBitmap(bitmap);
					break;
				}
			default:
				if(data != null)
				{
					Uri uri = null;
					if(requestCode == galleryRequestCode){
						uri = data.getData();
					}
					else if(requestCode == documentRequestCode){
						uri = data.getData();
						// Keeps only the read and write grant bits the result intent carries;
						// persisting them keeps access to the document after restarts.
						final int takeFlags = data.getFlags()
								& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						this.getContentResolver().takePersistableUriPermission(uri, takeFlags);
					}
					Bitmap bitmap = null;
					ImageView imgBg ;
					// the chosen image goes to the profile pic or the background image
					if(isEditingProfilePic){
						imgBg = (ImageView) findViewById(R.id.imgProfileCircleImage);
					}
					else{
						imgBg = (ImageView) findViewById(R.id.accountbackImage);
					}
					ExifInterface exifInterface;
					try {
						// Decodes the full-size image behind the Uri.
						bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
						int orientation = -1;
						// A picked content or document Uri has no file path: the Exif data is read from
						// its stream where the platform can.
						try (InputStream exifStream = getContentResolver().openInputStream(uri))
						{
							exifInterface = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? new ExifInterface(exifStream) : new ExifInterface(uri.getPath());
							orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
						}catch (Exception e)
						{
							e.printStackTrace();
						}

						switch (orientation)
						{
							case ExifInterface.ORIENTATION_ROTATE_90:
								bitmap = rotateImage(bitmap, 90);
								break;

							case  ExifInterface.ORIENTATION_ROTATE_180:
								bitmap = rotateImage(bitmap, 180);
								break;

							case  ExifInterface.ORIENTATION_ROTATE_270:
								bitmap = rotateImage(bitmap, 270);
								break;
							default:
								break;
						}
					}catch (IOException e){
						e.printStackTrace();
					}
					// A failed decode resets the flag so the next pick is not routed to the
					// profile by mistake.
					if (bitmap == null) {
						isEditingProfilePic = false;
						showSnackBarInfo("Failed reading the image ! Please try again !");
						break;
					}
					final ProgressDialog progressDialog = new ProgressDialog(this, "Updating Image", R.color.gray_700);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.show();

					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

					// Both targets are uploaded as JPEG at quality 50 under the same file name.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
					byte[] b = byteArrayOutputStream.toByteArray();
					ParseFile afile = new ParseFile("background.png",b );
					ParseUser user = ParseUser.getCurrentUser();
					// The profile path also uploads a 32 by 32 PNG thumbnail and sets the profile
					// fields; the background path sets only the background fields.
					if(isEditingProfilePic){
						byteArrayOutputStream = new ByteArrayOutputStream();
						Bitmap thumb = ThumbnailUtils.extractThumbnail(bitmap, 32, 32);
						thumb.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
						byte[] th = byteArrayOutputStream.toByteArray();
						ParseFile thumbnail = new ParseFile("thumbDP.png", th);
						user.put("profilePicThumb",thumbnail);
						user.put("profilepic", afile);
						user.put("isUserImageUpdated", true);
					}
					else{
						user.put("backgroundPic", afile);
						user.put("isBackgroundImageUpdated", true);
					}
					user.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								progressDialog.dismiss();
								ParseActivity.updateUserImageInfo();
								ScreenSlidePagerActivity.updateDrawer();
								showSnackBarInfo("Successfully updated background image");
							} else {
								progressDialog.dismiss();
								showSnackBarInfo("Failed updating image ! Please check your connection !");
							}
						}
					});
					// Shown immediately; the flag is then reset so a later pick defaults to the
					// background.
					imgBg.setImageBitmap(bitmap);
					isEditingProfilePic = false;
				}

		}
		}
		else{
			// A cancelled picker also resets the flag, so a later background pick is not sent to
			// the profile.
			isEditingProfilePic = false;
		}

	}

	/**
	 * Rotates clockwise by angle degrees into a new filtered bitmap; 90 and 270 swap width and
	 * height, so 300 by 400 becomes 400 by 300.
	 */
	public static Bitmap rotateImage(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}


	@Override
	protected void onDestroy() {
		// Unregistered before super so no broadcast reaches a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(selfBroadcastReceiver);
		super.onDestroy();
	}
}
