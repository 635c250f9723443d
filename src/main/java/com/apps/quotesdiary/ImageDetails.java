/*
 * Full-screen pager over a list of quote images, opened at a given position, with actions to save
 * the image, set it as wallpaper, share it, copy the quote and like it. onCreate reads the list
 * from the "arr" extra and the start index from "pos"; pos then follows the selected page, and
 * every action reads arrayList.get(pos). Save, wallpaper and image share all go through saveImage,
 * which writes the bitmap shown on the current page to a file named after the quote's image.
 * Opening the screen and most actions advance the shared Constants.ad_count and show an
 * interstitial every Nth time. LikeDisLike sends likes, and its result updates this list, the
 * button label and the list of the screen that opened this one.
 */
package com.apps.quotesdiary;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.Item.QuotesItem;
import com.example.utils.Constants;
import com.example.utils.ExtendedViewPager;
import com.example.utils.JSONParser;
import com.example.utils.Methods;
import com.example.utils.TouchImageView;
import com.github.clans.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageDetails extends AppCompatActivity {
    ExtendedViewPager viewPager;
    CustomPagerAdapter customPagerAdapter;
    Toolbar toolbar;
    FloatingActionButton button_save, button_share_image, button_copy_text, button_likeDislike, button_setWall;
    Bundle bundle;
    /**
     * Index of the page on screen; every button acts on the quote at this index.
     */
    int pos;
    Bitmap bitmap;


    Methods methods;
    ArrayList<QuotesItem> arrayList;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Mirrors the "regis" preference; it is set on the first like attempt made while online.
     */
    Boolean isRegistered = false;
    LinearLayout adLayout;

    JSONArray products = null;
    JSONParser jParser = new JSONParser();
    /**
     * Result of the last like request; cleared whenever the page changes.
     */
    Boolean isSuccess = false;

    /**
     * File last opened by saveImage; a save hands its path to the media scanner.
     */
    File file_share;
    final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_details);
        Log.d("log", "PAGE:ImageDetails");

        toolbar = (Toolbar) findViewById(R.id.toolbar_imageDetails);
        toolbar.setTitle("Image Details");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences("uid", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        isRegistered = sharedPreferences.getBoolean("regis", false);

        adLayout = (LinearLayout) findViewById(R.id.ll_adLayout_quotes);
        methods = new Methods(this);

        methods.setStatusColor(getWindow());
        methods.showBannerAd(adLayout);
        // Asks for storage permission up front so that the save actions can write to external
        // storage; the answer arrives in onRequestPermissionsResult.
        checkPer();

        bundle = new Bundle();
        // Both extras are required: getExtras() is used without a null check, and pos must be a
        // valid index into the list.
        pos = this.getIntent().getExtras().getInt("pos");

        // The pager, the buttons and LikeDisLike all index this list by page position.
        arrayList = (ArrayList<QuotesItem>) this.getIntent().getSerializableExtra("arr");

        button_save = (FloatingActionButton) findViewById(R.id.button_save);
        button_share_image = (FloatingActionButton) findViewById(R.id.button_share_image);
        button_copy_text = (FloatingActionButton) findViewById(R.id.button_copy_text);
        button_likeDislike = (FloatingActionButton) findViewById(R.id.button_likeDislike);
        button_setWall = (FloatingActionButton) findViewById(R.id.button_imgdtls_setwall);

        // The label shows the like count of the starting page before the pager is built.
        setLikeDislike(arrayList.get(pos).getLikes());

        methods = new Methods(this);
        viewPager = (ExtendedViewPager) findViewById(R.id.view_pager_extended);
        customPagerAdapter = new CustomPagerAdapter(this, arrayList);

        methods.setStatusColor(getWindow());
        viewPager.setAdapter(customPagerAdapter);
        viewPager.setCurrentItem(pos, true);
        viewPager.getAdapter().notifyDataSetChanged();

        // ViewPager raises a limit below 1 to 1, so the neighbouring pages stay created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps pos in step with the visible page so that the buttons act on that page.
                pos = position;
                isSuccess = false;
                setLikeDislike(arrayList.get(pos).getLikes());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("scroll", "PageScrollStateChanged");
            }
        });

        // Opening the screen counts as one action toward the interstitial. With an interval of 3,
        // the 3rd, 6th and 9th counted actions show an ad. The interval string must parse to a
        // nonzero int, because it is used as a divisor.
        Constants.ad_count++;
        if (Constants.ad_count % Integer.parseInt(Constants.adItem.getInter_ads_click()) == 0) {
            showAd();
        }


        button_setWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.ad_count++;
                if (Constants.ad_count % Integer.parseInt(Constants.adItem.getInter_ads_click()) == 0) {
                    showAd();
                }
                // The file must exist before setWallpap reads it; the path built below matches the
                // folder and name that saveImage uses for "wal".
                saveImage("wal");
                methods.setWallpap(Environment
                        .getExternalStorageDirectory() + "/Quotes Diaries/" + arrayList.get(pos).getImage());
            }
        });

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.ad_count++;
                if (Constants.ad_count % Integer.parseInt(Constants.adItem.getInter_ads_click()) == 0) {
                    showAd();
                }
                saveImage("save");
            }
        });

        button_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder ai = new AlertDialog.Builder(ImageDetails.this)
                        .setTitle("Share")
                        .setMessage("What do you want to share")
                        .setPositiveButton("Image", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                saveImage("share");
                                Constants.ad_count++;
                                Log.d("log", "AD CLICKS:" + Constants.ad_count);
                                if (Constants.ad_count % Integer.parseInt(Constants.adItem.getInter_ads_click()) == 0) {
                                    showAd();
                                }
                                Intent share = new Intent(Intent.ACTION_SEND);
                                Uri photoUri = Uri.parse("file://" + getExternalCacheDir() + "/" + arrayList.get(pos).getImage());

                                share.putExtra(Intent.EXTRA_TEXT, "Shared using quotesforlife - http://app.example/share");
                                share.setData(photoUri);
                                share.setType("image/*");
                                share.putExtra(Intent.EXTRA_STREAM, photoUri);
                                startActivity(Intent.createChooser(share, "Share Via"));
                            }
                        })
                        .setNegativeButton("Quote", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Constants.ad_count++;
                                if (Constants.ad_count % Integer.parseInt(Constants.adItem.getInter_ads_click()) == 0) {
                                    showAd();
                                }
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, arrayList.get(pos).getQuote() + "\n\nShared using quotesforlife - http://app.example/share");
                                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
                            }
                        });
                ai.show();

            }
        });

        button_copy_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.ad_count++;
                if (Constants.ad_count % Integer.parseInt(Constants.adItem.getInter_ads_click()) == 0) {
                    showAd();
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("quote", arrayList.get(pos).getQuote());
                clipboard.setPrimaryClip(clip);

                Toast.makeText(ImageDetails.this, arrayList.get(pos).getQuote(), Toast.LENGTH_SHORT).show();
            }
        });

        button_likeDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the like is not sent and ad_count does not advance.
                if (methods.isConnectingToInternet()) {
                    // ANDROID_ID is sent as the device part of the like request.
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    Log.e("device id:", deviceId);
                    if (!isRegistered) {
                        editor.putBoolean("regis", true);
                        editor.apply();
                        isRegistered = true;
                    }
                    Constants.ad_count++;
                    if (Constants.ad_count % Integer.parseInt(Constants.adItem.getInter_ads_click()) == 0) {
                        showAd();
                    }
                    new LikeDisLike().execute(deviceId, arrayList.get(pos).getID());
                } else {
                    Toast.makeText(ImageDetails.this, "Internet not connected", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAd() {
        methods.loadInterAd(this);
    }

    /**
     * Callers pass "save", "wal" or "share". Only "share" writes to the app's external cache dir;
     * the others write to a "Quotes Diaries" folder on external storage. Only "save" shows a toast
     * and asks the media scanner to index the file. A file with the same name is overwritten.
     */
    public void saveImage(String from) {
        File root;
        if (!from.equals("share")) {
            root = new File(Environment
                    .getExternalStorageDirectory() + File.separator + "Quotes Diaries" + File.separator);
        } else {
            root = new File(getExternalCacheDir() + "/");
        }

        OutputStream fOut = null;

        try {
            // The result of mkdirs is ignored; a missing folder shows up as a FileOutputStream
            // failure.
            root.mkdirs();
            File sdImageMainDirectory = new File(root, arrayList.get(pos).getImage());
            // Rejects image names that resolve outside root, such as "../x.jpg".
            if (!isInsideFolder(root, sdImageMainDirectory)) {
                throw new IOException("Invalid image name");
            }
            file_share = sdImageMainDirectory;
            Uri.fromFile(sdImageMainDirectory);
            fOut = new FileOutputStream(sdImageMainDirectory);
        } catch (Exception e1) {
            Toast.makeText(this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
        }

        try {

            // Finds the page by the Integer tag set in instantiateItem, so the saved pixels are
            // whatever Picasso has put into that view, at their loaded size.
            TouchImageView img = (TouchImageView) viewPager.findViewWithTag(viewPager.getCurrentItem());
            BitmapDrawable btmpDr = (BitmapDrawable) img.getDrawable();
            bitmap = btmpDr.getBitmap();

            // JPEG at quality 90, whatever extension the image name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
            if (from.equals("save")) {
                Toast.makeText(ImageDetails.this, "Image saved to:" + root.getAbsolutePath(), Toast.LENGTH_SHORT).show();

                MediaScannerConnection.scanFile(ImageDetails.this, new String[]{file_share.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        }

                );
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }


    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The added trailing
     * separator stops a sibling folder with a longer name from matching: base /sd/Quotes Diaries
     * does not accept /sd/Quotes Diaries2/a.jpg.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Each page is a TouchImageView loaded by Picasso, inside the inflated page layout that is the
     * page key returned to ViewPager.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<QuotesItem> arrayList;


        public CustomPagerAdapter(Context context, ArrayList<QuotesItem> list) {
            arrayList = list;
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page's root view, so matching is by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.layout_viewpager, container, false);

            // The image view is created in code and added into the inflated layout; its tag is the
            // position that saveImage looks up.
            TouchImageView img = new TouchImageView(container.getContext());
            img.setTag(position);

            Picasso.with(ImageDetails.this).load(Constants.TAG_IMAGES + arrayList.get(position).getImage())
                    .placeholder(R.drawable.placeholder).into(img, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });

            ((ViewGroup) itemView).addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // instantiateItem must add the page to container itself; destroyItem removes the same
            // view.
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public void setLikeDislike(String number) {
        button_likeDislike.setLabelText("" + number);
    }

    /**
     * Arguments are device id then quote id. isSuccess takes the "Success" value of the last
     * element, where "1" counts as a like, once the answer is back on the UI thread. A failed
     * request or an unreadable answer changes no count.
     */
    public class LikeDisLike extends AsyncTask<String, String, String> {

        /**
         * The page that was liked; the user may swipe on before the answer comes.
         */
        int likedPos = pos;

        @Override
        protected String doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            String device_id = strings[0];
            String qid = strings[1];
            JSONObject json = jParser.makeHttpRequest(Constants.TAG_LIKEDISLIKE_1 + device_id + Constants.TAG_LIKEDISLIKE_2 + qid,
                    "POST", params);

            try {
                products = json.getJSONArray(Constants.TAG_ROOT);
                String success = null;
                // Only the last element's Success value is kept; an empty array returns null,
                // which onPostExecute reports as an error.
                for (int i = 0; i < products.length(); i++) {
                    JSONObject c = products.getJSONObject(i);
                    // A missing MSG key throws, and the request then counts as failed.
                    c.getString("MSG");

                    success = c.getString("Success");
                }
                return success;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                Toast.makeText(ImageDetails.this, "Error occured. Please try again later.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (s.equals("1")) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
            String no;
            if (isSuccess) {
                // For a like count of "12", an answer of "1" stores "13" and any other answer
                // stores "11"; the count must be a decimal integer string.
                no = String.valueOf(Integer.parseInt(arrayList.get(likedPos).getLikes()) + 1);
                Toast.makeText(ImageDetails.this, "liked", Toast.LENGTH_SHORT).show();
            } else {
                no = String.valueOf(Integer.parseInt(arrayList.get(likedPos).getLikes()) - 1);
                Toast.makeText(ImageDetails.this, "Unliked", Toast.LENGTH_SHORT).show();
            }
            arrayList.get(likedPos).setLikes(no);
            // The label shows the page now on screen, which may differ from likedPos if the user
            // swiped.
            setLikeDislike(arrayList.get(pos).getLikes());

            // Mirrors the count into the static list of the screen that opened this one, by the
            // same position. This relies on that list having the same order as "arr".
            if (Constants.isFromQuotesCat) {
                QuotesByCategory.arrayList.get(likedPos).setLikes(no);
            } else if (Constants.isFromLatest) {
                FragmentLatest.arrayList.get(likedPos).setLikes(no);
            } else if (Constants.isFromTopLiked) {
                TopLiked.arrayList.get(likedPos).setLikes(no);
            }

            super.onPostExecute(s);
        }
    }

    /**
     * The permission can be requested at run time only on API 23 and later; below that, a missing
     * permission leads to no request.
     */
    public void checkPer() {
        if (ContextCompat.checkSelfPermission(ImageDetails.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            // Records in the "uid" preferences that storage writes are allowed; commit writes to
            // storage synchronously.
            editor.putBoolean("isPer", true);
            editor.commit();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Request code 1 expects a Bitmap under the "data" extra; a result with null data
            // throws, and the exception is only logged.
            case 1:
                try {
                    Bitmap thePic = data.getExtras().getParcelable("data");

                    methods.saveImage(thePic);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                boolean canUseExternalStorage = false;

                // An empty grantResults means the request was interrupted, and it is treated as a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    canUseExternalStorage = true;
                }

                if (canUseExternalStorage) {
                    editor.putBoolean("isPer", true);
                    editor.commit();
                } else {

                    Toast.makeText(this, "Cannot use save feature without requested permission", Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }
}
