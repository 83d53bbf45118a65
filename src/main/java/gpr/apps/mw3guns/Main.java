package gpr.apps.mw3guns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.ads.mediation.flurry.FlurryAdapterExtras;
import com.google.analytics.tracking.android.EasyTracker;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import gpr.apps.librerias.AboutDialog;
import gpr.apps.librerias.AppRater;
import gpr.apps.librerias.PreferencesShake;
import gpr.apps.librerias.ShakeEventListener;
import gpr.apps.librerias.ShakeEventListener.OnShakeListener;
import gpr.apps.librerias.Utils;

import java.util.Random;

@SuppressLint({ "InlinedApi", "NewApi" })
public class Main extends SherlockActivity implements OnTouchListener, OnShakeListener, AdListener, RequestListener{

	private HeaderList mListView;
	private Typeface font;

	//View Animator
	private ViewAnimator viewAnimator;

	//Shake detector
	private ShakeEventListener mShakeListener;

	//Minimum time between shots
	private int minShootTime;

	private boolean shouldShoot = true;

	//Bullets
	private TextView balas;
	private int curB;

	//Reload
	private TextView reload; //Reload button
	private ColorStateList oldColor; 
	private boolean blinking; //Warning of bullets on reload button

	private int recarga; //Sound

	//Sound and vibration
	private ImageView imagen; //Shoot
	private RotateAnimation shootAnim; //Shoot stock
	private TranslateAnimation sniperAnim; //Shoot stock sniper
	private AnimationDrawable flashAnimation; //Shoot flash
	private RelativeLayout fondo; 

	private int click;  //Click sound
	private int disparo; //Shoot sound
	private int streamId; //Shoot stream
	private int wastedShells; //Shotguns wasted shells
	private int pump; //Pump sound
	private int pumpClose; //Closing pump sound of gun 15

	//Info button
	private ImageView info;

	//MW3
	private Gun mGun;

	//Preferences
	private SharedPreferences prefs;
	private boolean prefVibrar;
	private boolean prefShake;
	private boolean prefAnims;

	//Indice de arma
	private int gun;

	//touch
	private boolean touching;
	private int timeBeforeVibrate;

	//for the warning blink animation
	private AlphaAnimation blink;

	//If the gun is automatic, while it is pressed this countdown shoots on every tick
	private CountDownTimer cuenta;

	//Vibrator
	private Vibrator vibrador;

	//Audio
	private AudioManager audioManager;
	private SoundPool soundPool;

	//gunshow info
	private ImageView imagenInfo;
	private TextView modelo; //Model
	private ImageView chart;

	//gunshow compare
	private int firstgun = -1; 
	private boolean compare;
	private ImageView chartCompare1;
	private ImageView chartCompare2;
	private ImageView imagenCompare1;
	private ImageView imagenCompare2;
	private TextView modeloCompare1; //Model
	private TextView modeloCompare2; //Model

	private static boolean EXPORT_TO_AMAZON = false; 
	private static boolean ADFREE = false; 

	//Ads
	private AdView adView; //Google Ads
	private InterstitialAd interstitial; //Interstitial ads
	private int interstitialCount = 0; //Number of returns to the list since the last interstitial
	private MMAdView mMediaAdView; //Millennial Media ads
	private boolean firstAdReceived = false; //Store if we got the first Google Ads
	private boolean mMediaInitialized = false; //Store if Millennial Media was initialized

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// ADFREE is static and only ever set to true, so it holds for the process. It must be
		// known before the layout is chosen and before configureAds.
		if(Utils.adFreeLicense(this))
			ADFREE = true;

		if (ADFREE)
			setContentView(R.layout.main_noads);
		else
			setContentView(R.layout.main);

		AppRater.appLaunched(this, EXPORT_TO_AMAZON, false);

		// The hardware volume keys then change STREAM_MUSIC, the stream soundPool plays on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// A muted media stream is raised to 5 so the shots can be heard.
		if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		vibrador = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		prefs = PreferenceManager.getDefaultSharedPreferences(Main.this); 

		viewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator);

		font = Typeface.createFromAsset(getAssets(), "mw3.ttf");

		// These must run before onResume, which uses mShakeListener, fondo and flashAnimation.
		configureListView();
		configureGunshow();
		configureInfo();
		configureCompare();
		
		if(!ADFREE)
			configureAds();
		
		Utils.checkUpdate(this);
		
		if(!EXPORT_TO_AMAZON)
			Utils.checkNewApp(this);
	}

	private void configureAds(){
		//Initialize Millennial Media
		MMSDK.initialize(this);
		
		//Google Ads
		adView = (AdView)this.findViewById(R.id.adView);
		adView.setAdListener(this);

		//Millennia Media Ads
		mMediaAdView = (MMAdView)findViewById(R.id.adViewMMEdia);
		mMediaAdView.setListener(this);
		mMediaAdView.setWidth(Integer.parseInt(getString(R.string.mmedia_width)));
		mMediaAdView.setHeight(Integer.parseInt(getString(R.string.mmedia_height)));

		//Google interstitial ads
		interstitial = new InterstitialAd(this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
		// Set the AdListener for the ad.
		interstitial.setAdListener(this);
	}

	private AdRequest createRequest(){
		//Ad request with parameters
		AdRequest adRequest = new AdRequest();

		FlurryAdapterExtras flurryAdapterExtras = new FlurryAdapterExtras();
		flurryAdapterExtras.setLogEnabled(true);
		adRequest.setNetworkExtras(flurryAdapterExtras);

		return adRequest;
	}

	private void showInterstitial(){
		//If is the count 0, request an interstitial ad
		if(interstitialCount==0){
			interstitial.loadAd(createRequest());
			Log.d("Publicidad", "Interstitial request");
		}

		//Add 1 to count
		interstitialCount++;
		Log.d("Publicidad", "Interstitial count:"+interstitialCount);

		//Post a delay for showing the interstitial
		new Handler().postDelayed(new Runnable(){

			public void run(){		        
				// The threshold is drawn again on every check, between 6 and 10, so an ad shows
				// after 6 returns at the earliest and by the 10th if one is loaded. Never during
				// compare selection.
				if(interstitialCount>=(6+(new Random().nextInt(5))) && interstitial.isReady() && !ADFREE && !compare){
					Log.d("Publicidad", "Show Interstitial");
					interstitial.show();
				}
			}
		}, 500);
	}

	private void configureListView(){
		mListView = (HeaderList) findViewById(R.id.listview);
		mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.list_item_header, mListView, false));
		mListView.setAdapter(new SectionAdapter());
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				gun = position;

				// Compare selection: the first tap stores firstgun, tapping the same gun again
				// only shows a toast, and a second different gun opens the comparison. gun is set
				// to the tapped position in every case.
				if(compare){
					if(firstgun == position){
						Toast.makeText(Main.this, R.string.selectdifferent, Toast.LENGTH_SHORT).show();
						return;
					}

					else if(firstgun == -1){
						firstgun = position;
						return;
					}

					else{
						// The list stays disabled while the comparison opens, so a further tap
						// can't start another view.
						mListView.setEnabled(false);
						viewCompare(firstgun,position);
					}

				}else{
					//If is another gun, it will reset everything
					if(mGun!=Data.getGun(position)){
						// Reference comparison: reselecting the same gun keeps its remaining
						// bullets instead of reconfiguring.
						mGun = Data.getGun(position);
						configurarArma();
					}
					viewGunshow();
				}
				invalidateOptionsMenu();
			}
		});
	}

	private void configureGunshow(){
		//Informative texts
		balas = (TextView) findViewById(R.id.textoBalas); //Bullet indicator
		reload = (TextView) findViewById(R.id.reload);
		fondo = (RelativeLayout) findViewById(R.id.fondo);
		imagen = (ImageView) findViewById(R.id.imagen); //Shoot!
		info = (ImageView) findViewById(R.id.info);

		//Fonts
		reload.setTypeface(font);
		balas.setTypeface(font);

		//Reload button
		reload.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				recargar();
			}
		});

		//Info button
		info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				viewInfo();
			} 
		});

		//Touching the gun shoots
		imagen.setOnTouchListener(this);

		//Blink effect on warning
		blink = new AlphaAnimation(1.0f, 0.0f); 
		// The button fades out over 500 ms and back, endlessly, until cleared.
		blink.setDuration(500);  
		blink.setStartOffset(20); 
		blink.setRepeatMode(Animation.REVERSE);
		blink.setRepeatCount(Animation.INFINITE); 

		//Shake stock
		shootAnim = new RotateAnimation(0,2, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.75f);

		//Shake stock sniper
		sniperAnim = new TranslateAnimation(0, 15, 0, 0);
		sniperAnim.setDuration(100);

		//Flash shoot animation
		flashAnimation = new AnimationDrawable();
		// The flash is one 1 ms frame between two transparent ones. setVisible(true, true) and
		// start() in disparar restart it. It shows only while fondo uses it as background, that
		// is with animations on.
		flashAnimation.addFrame(this.getResources().getDrawable(android.R.color.transparent), 0);
		flashAnimation.addFrame(this.getResources().getDrawable(R.drawable.flash), 1);
		flashAnimation.addFrame(this.getResources().getDrawable(android.R.color.transparent), 0);
		flashAnimation.setOneShot(true);

		// Saved before any red warning so the original colour can be restored.
		oldColor = reload.getTextColors();

		mShakeListener = new ShakeEventListener(this);
		mShakeListener.setOnShakeListener(this);
	}

	private void configureInfo() {
		//GunShow info
		imagenInfo = (ImageView) findViewById(R.id.imgArmaInfo);
		chart = (ImageView) findViewById(R.id.imgChartInfo); 
		modelo = (TextView) findViewById(R.id.txtModeloInfo);

		//Fonts
		TextView txt1 = (TextView) findViewById(R.id.txt1);
		TextView txt2 = (TextView) findViewById(R.id.txt2);
		TextView txt3 = (TextView) findViewById(R.id.txt3); 
		TextView txt4 = (TextView) findViewById(R.id.txt4); 
		TextView txt5 = (TextView) findViewById(R.id.txt5);

		txt1.setTypeface(font);
		txt2.setTypeface(font);
		txt3.setTypeface(font);
		txt4.setTypeface(font);
		txt5.setTypeface(font);
		modelo.setTypeface(font);
	}

	private void configureCompare() {
		//Compare
		imagenCompare1 = (ImageView) findViewById(R.id.imgArma);
		imagenCompare2 = (ImageView) findViewById(R.id.imgArma2);
		chartCompare1 = (ImageView) findViewById(R.id.imgChart); 
		chartCompare2 = (ImageView) findViewById(R.id.imgChart2); 

		//Fonts
		TextView txtvs = (TextView) findViewById(R.id.txtvs);
		TextView txt1 = (TextView) findViewById(R.id.txt1compare);
		TextView txt2 = (TextView) findViewById(R.id.txt2compare); 
		TextView txt3 = (TextView) findViewById(R.id.txt3compare); 
		TextView txt4 = (TextView) findViewById(R.id.txt4compare); 
		TextView txt5 = (TextView) findViewById(R.id.txt5compare); 

		modeloCompare1 = (TextView) findViewById(R.id.txtmodelo);
		modeloCompare2 = (TextView) findViewById(R.id.txtmodelo2);

		txtvs.setTypeface(font);
		txt1.setTypeface(font);
		txt2.setTypeface(font);
		txt3.setTypeface(font);
		txt4.setTypeface(font);
		txt5.setTypeface(font);

		modeloCompare1.setTypeface(font);
		modeloCompare2.setTypeface(font);
	}

	private void viewList(){
		// soundPool exists here only between onStart and onStop. The last stream is stopped so a
		// long shot does not play over the list.
		soundPool.stop(streamId);
		vaciarSonidos();

		getSherlock().getActionBar().setDisplayHomeAsUpEnabled(false);
		getSherlock().getActionBar().setHomeButtonEnabled(false);

		//Animation
		viewAnimator.setInAnimation(this, R.anim.slide_in_left);
		viewAnimator.setOutAnimation(this, R.anim.slide_out_right);
		viewAnimator.setDisplayedChild(0);

		//Re-enable the list only after the transition, so repeated taps don't open several views
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setEnabled(true);
			}
		}, 500);
		// Disabled so taps on the hidden gunshow can't fire or reload.
		imagen.setEnabled(false);
		reload.setEnabled(false);

		//If the gun has automatic mode, stop its countdown so it doesn't keep firing
		if(mGun!=null && mGun.time>0){
			cuenta.cancel(); //Stop the countdown on changing gun
		}

		invalidateOptionsMenu(); //Redraw menu

		//Analytics layar inicial
		if(!compare)
			EasyTracker.getTracker().sendView(getString(R.string.app_name));

		//Count the return to the list and maybe show an interstitial
		if (!ADFREE)
			showInterstitial();

		//Release not used memory
		System.gc();
	}

	//Shows the gunshow, will load the sounds from current gun
	private void viewGunshow(){

		if(viewAnimator.getDisplayedChild()==0) //From the list; the info view keeps them loaded
			cargarSonidos();

		//Analytics
		EasyTracker.getTracker().sendView("Gunshow");
		// mGun must already be set when this view is shown.
		EasyTracker.getTracker().sendEvent("Gunshow", "Gunshow "+mGun.name,"Gunshow "+mGun.name,null);

		//Animation
		if(viewAnimator.getDisplayedChild()==0){ //From list view
			viewAnimator.setInAnimation(this, R.anim.slide_in_right);
			viewAnimator.setOutAnimation(this, R.anim.slide_out_left);
		}else{ //from info view
			viewAnimator.setInAnimation(this, R.anim.slide_in_left);
			viewAnimator.setOutAnimation(this, R.anim.slide_out_right);
		}

		viewAnimator.setDisplayedChild(1);

		mListView.setEnabled(false);
		// Trigger and reload stay disabled until the 500 ms slide ends, so a tap during the
		// transition can't fire.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				imagen.setEnabled(true);
				reload.setEnabled(true);

				//Activate the home button
				getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);
				getSherlock().getActionBar().setHomeButtonEnabled(true);
			}
		}, 500);

		invalidateOptionsMenu(); //Redraw menu		
	}

	//Shows the info section of the current gun
	private void viewInfo(){
		//Analytics
		EasyTracker.getTracker().sendView("Info");
		EasyTracker.getTracker().sendEvent("Info", "Info "+mGun.name,"Info "+mGun.name,null);

		//Animation
		viewAnimator.setInAnimation(this, R.anim.slide_in_right);
		viewAnimator.setOutAnimation(this, R.anim.slide_out_left);

		viewAnimator.setDisplayedChild(2);

		//Put the scrollview on the top
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollInfo);
		scrollView.fullScroll(View.FOCUS_UP);

		modelo.setText(mGun.name);

		imagen.setEnabled(false);
		reload.setEnabled(false);

		imagenInfo.setImageBitmap(BitmapFactory.decodeResource(getResources(), mGun.image));
		chart.setImageBitmap(BitmapFactory.decodeResource(getResources(), mGun.imagechart));

		invalidateOptionsMenu(); //Redraw menu
	}

	//Shows the comparer with the two selected guns
	private void viewCompare(int gun1, int gun2){
		EasyTracker.getTracker().sendView("Compare Guns");
		EasyTracker.getTracker().sendEvent("Compare Guns", "Compare guns: "+Data.getGun(gun1).name +" vs "+Data.getGun(gun2).name,"Compare guns: "+Data.getGun(gun1).name +" vs "+Data.getGun(gun2).name,null);

		// Compare mode ends once both guns are chosen, so the next list tap opens a gunshow again.
		compare = false;

		//Animation
		viewAnimator.setInAnimation(this, R.anim.slide_in_right);
		viewAnimator.setOutAnimation(this, R.anim.slide_out_left);

		viewAnimator.setDisplayedChild(3);

		mListView.setEnabled(false);
		imagen.setEnabled(false);
		reload.setEnabled(false);

		//Put the scrollview on the top
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollCompare);
		scrollView.fullScroll(View.FOCUS_UP);

		modeloCompare1.setText(Data.getGun(gun1).name);
		modeloCompare2.setText(Data.getGun(gun2).name);

		imagenCompare1.setImageBitmap(BitmapFactory.decodeResource(getResources(), Data.getGun(gun1).image));
		imagenCompare2.setImageBitmap(BitmapFactory.decodeResource(getResources(), Data.getGun(gun2).image));
		chartCompare1.setImageBitmap(BitmapFactory.decodeResource(getResources(), Data.getGun(gun1).imagechart));
		chartCompare2.setImageBitmap(BitmapFactory.decodeResource(getResources(), Data.getGun(gun2).imagechart));

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//Activate the home button
				getSherlock().getActionBar().setDisplayHomeAsUpEnabled(true);
				getSherlock().getActionBar().setHomeButtonEnabled(true);
			}
		}, 500);

		invalidateOptionsMenu(); //Redraw menu		
	}

	@Override
	protected void onStart() {
		super.onStart();

		//Analytics
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance().activityStart(this);

		//Crea la instancia para el manejo de los sonidos
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);

		int displayedChild = viewAnimator.getDisplayedChild();

		//Analytics and loading sounds on Gunshow/Info
		if(displayedChild==0)
			EasyTracker.getTracker().sendView(getString(R.string.app_name));

		else if(displayedChild==1){
			cargarSonidos();
			EasyTracker.getTracker().sendView("Gunshow");
		}

		else if(displayedChild==2){
			cargarSonidos();
			EasyTracker.getTracker().sendView("Info");
		}else if(displayedChild==3){
			if(mGun!=null) //No gun is set when both compared guns were picked from the list
				cargarSonidos();
			EasyTracker.getTracker().sendView("Compare Guns");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		//Load preferences
		prefVibrar = prefs.getBoolean("vibration", true);
		prefShake = prefs.getBoolean("shaketofire", true);
		// Preferences are read again on every resume, so changes in settings apply on return. This
		// also restores prefVibrar if a gun 44 or 45 shot left it off.
		prefAnims = prefs.getBoolean("animation", Utils.hasHardwareAcceleration(this)); //By default enabled if the device has hardware acceleration

		//If shake is enabled, activate the sensor
		if(prefShake)
			mShakeListener.resume();

		//If the animations are enabled, set the flash
		if(prefAnims)
			fondo.setBackgroundDrawable(flashAnimation);
		else
			fondo.setBackgroundDrawable(null);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mShakeListener.pause(); //Shake sensor
	}

	@Override
	protected void onStop() {
		super.onStop();
		//Deletes loaded sounds
		vaciarSonidos();
		// The sounds are unloaded before the pool is released; the pool is nulled until the next
		// onStart.
		if (soundPool != null) soundPool.release();
		soundPool = null;

		//Analytics
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance().activityStop(this);
	}

	//inicia la configuración del arma
	private void configurarArma(){
		// Resets all per-gun state: cooldown, full magazine and the reload warning.
		minShootTime = mGun.minShootTime;
		//If minShootTime is 0 and the weapon has automatic mode, the minimum 
		//shooting time will be the same as time (Automatic)
		if(minShootTime==0 && mGun.time>0)
			minShootTime = mGun.time;
		curB = mGun.bullets; //The current bullets will be the total
		shouldShoot = true; //If the user can shoot or not

		//If the reload warning of the previous gun was blinking, it is cleared and reset
		if(blinking){
			reload.clearAnimation(); //Back to 0 layout
			reload.setTextColor(oldColor); 
			blink.reset();
			blinking = false;
		}

		//The shoot animation lasts 120ms, or the automatic fire interval if that is shorter
		if(mGun.time<120 && mGun.time>0)
			shootAnim.setDuration(mGun.time);
		else
			shootAnim.setDuration(120);

		balas.setVisibility(View.VISIBLE);
		reload.setVisibility(View.VISIBLE);

		// Guns 43 to 48 get the delays used for their delayed flash and vibration, and most hide
		// the counter or the reload button. For other guns timeBeforeVibrate keeps its last value
		// and is never read.
		if(gun==43){
			timeBeforeVibrate = 2400;
			balas.setVisibility(View.INVISIBLE);
			reload.setVisibility(View.INVISIBLE);
		}else if(gun==44){
			timeBeforeVibrate = 2800;
			balas.setVisibility(View.INVISIBLE);
			reload.setVisibility(View.INVISIBLE);
		}else if(gun==45){
			timeBeforeVibrate = 3500;
			balas.setVisibility(View.INVISIBLE);
			reload.setVisibility(View.INVISIBLE);
		}
		else if(gun==46)
			timeBeforeVibrate = 1050;
		else if(gun==47){
			timeBeforeVibrate = 1300;
			balas.setVisibility(View.INVISIBLE);
		}
		else if(gun==48){
			timeBeforeVibrate = 3000;
			balas.setVisibility(View.INVISIBLE);
			reload.setVisibility(View.INVISIBLE);
		}

		balas.setText(curB+"/"+mGun.bullets); //Show the current-total bullets

		imagen.setImageBitmap(BitmapFactory.decodeResource(getResources(), mGun.image));

		//Timer for automatic mode
		cuenta = new CountDownTimer(30000, mGun.time) {

			public void onTick(long millisUntilFinished) {
				disparar();
			}

			public void onFinish() {

			}
		};
	}

	//Shoots
	private void disparar(){
		//Guns 23 and 26 use three bullets per shot
		if(gun==23 || gun==26)
			curB-=3;
		else 
			curB--; //Substract bullets
		// curB is lowered before this check, so a shot counts only if enough bullets were left. An
		// automatic gun keeps ticking once empty: the click plays only at exactly -1, and later
		// ticks take curB silently to -2, -3 and below. A three-round gun with 1 left jumps to -2
		// and plays nothing.
		if (curB>=0){
			playSound(disparo); //Shoot!


			balas.setText(curB+"/"+mGun.bullets);

			if(prefAnims){
				//Guns up to 36 shake the stock and flash at once
				if(gun<=36){
					imagen.startAnimation(shootAnim);
					flashAnimation.setVisible(true, true);
					flashAnimation.start();
				//The sniper rifles
				}
				else if(gun>=37 && gun<=42){
					imagen.startAnimation(sniperAnim);
					flashAnimation.setVisible(true, true);
					flashAnimation.start();
				}

				//Guns 44 and 45 animate after a delay
				else if(gun==44 || gun==45){
					// For guns 44 and 45 the stock moves at 950 ms and the flash comes at
					// timeBeforeVibrate (2800 or 3500 ms) after the shot.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							imagen.startAnimation(shootAnim);
						}
					}, 950);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							flashAnimation.setVisible(true, true);
							flashAnimation.start();
						}
					}, timeBeforeVibrate);
				}
				//The rest flash after timeBeforeVibrate
				else{
					// Here gun is 43 or 46 to 48. Together with 44 and 45, these are the guns for
					// which configurarArma sets timeBeforeVibrate.
					imagen.startAnimation(shootAnim);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							flashAnimation.setVisible(true, true);
							flashAnimation.start();
						}
					}, timeBeforeVibrate);
				}


				//mGun.bullets/3 = when a third or less of the bullets are left, it will blink the reload button
				if((mGun.bullets/3)>=curB && !blinking){
					reload.setTextColor(Color.RED);
					reload.startAnimation(blink);
					blinking = true;
				}
			}
			//Vibration
			if(prefVibrar)
				vibrador.vibrate(50);
		}else if(curB==-1)
			playSound(click); //Click!

	}

	//Reloads
	private void recargar(){

		//Clear blinking animation
		if(blinking){
			reload.clearAnimation();
			reload.setTextColor(oldColor);
			blink.reset();
			blinking = false;
		}

		//Only reload if the magazine is not full
		if(curB!=mGun.bullets){
			reload.setEnabled(false);
			imagen.setEnabled(false);
			// Shooting stays blocked until the delayed runnable below restores the magazine after
			// reloadTime.
			shouldShoot = false;
			int reloadTime = mGun.reloadTime; //Reload time

			//Shotguns 11, 13 and 15 load shell by shell, 500ms for each shell
			if(gun==11 || gun==13 || gun==15){

				// curB can be below zero after an empty automatic gun kept firing, so this can
				// exceed the magazine: 6 - (-3) = 9, hence the clamp below.
				wastedShells = (mGun.bullets-curB); //Shells to load
				if(wastedShells>mGun.bullets)
					wastedShells = mGun.bullets; //Never load more than the magazine holds
				// For these guns mGun.reloadTime is the time per shell. With 500 per shell and 4
				// shells missing this gives 4*500+500 = 2500 ms. Gun 15 adds 400 ms more for its
				// pump.
				reloadTime = (mGun.reloadTime*wastedShells)+500; //Extra 500ms so the last shell is shown
				//before the reloading is done
				if(gun==15)
					reloadTime = reloadTime + 400;

				//Load the shells one by one in order to simulate the shotgun reloading
				new Thread(new Runnable() {

					public void run() {

						if(gun==15){
							playSound(pump); //Reload
							SystemClock.sleep(500);
						}

						// Each shell takes 500 ms here whatever reloadTime is. The delayed
						// runnable at the end sets the full count anyway, so the per-shell curB++
						// only drives the counter text.
						for(int i=0;i<wastedShells;i++){
							playSound(recarga);
							// curB and balas are changed on the UI thread only; this worker thread
							// just sleeps and plays sounds.
							runOnUiThread(new Runnable() {

								public void run() {
									curB++;
									balas.setText(curB+"/"+mGun.bullets);
								}
							});
							SystemClock.sleep(500);
						}

						// Gun 15 closes with the sound that cargarSonidos loads into pumpClose.
						playSound(gun==15 ? pumpClose : pump); //Reload
					}
				}).start();


			}else{
				playSound(recarga); //Reload
			}

			//Analytics
			EasyTracker.getTracker().sendEvent("Reload", "Reload "+mGun.name,"Reload "+mGun.name+", bullets left: "+curB+"/"+mGun.bullets,null);

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					imagen.setEnabled(true);	
					reload.setEnabled(true);
					shouldShoot = true;
					// The final count is always the full magazine, whatever the shell thread
					// reached by then.
					curB = mGun.bullets;
					balas.setText(curB+"/"+mGun.bullets);
				}
			}, reloadTime);
		}   
	}

	//Loads the sounds of the current gun
	private void cargarSonidos(){
		//Pump weapons DO have sound for opening for reloading
		if(gun==11)
			pump = soundPool.load(this, R.raw.ksg12pump, 1); 
		else if(gun==13)
			pump = soundPool.load(this, R.raw.spas12pump, 1);
		else if(gun==15){
			pump = soundPool.load(this, R.raw.modelpumpopen, 1);
			pumpClose = soundPool.load(this, R.raw.modelpumpclose, 1);
		}

		disparo = soundPool.load(this, mGun.sound, 1);
		recarga = soundPool.load(this, mGun.rSound, 1);
		click = soundPool.load(this, R.raw.sb, 1);

	}

	private void vaciarSonidos(){
		soundPool.unload(disparo);
		soundPool.unload(recarga);
		soundPool.unload(click);

		//Pump sound of the pump shotguns
		soundPool.unload(pump);
		soundPool.unload(pumpClose);
	} 

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Masking drops the pointer index bits. Only the first finger down and the last finger up
		// are handled.
		switch(event.getAction() & MotionEvent.ACTION_MASK){

		case MotionEvent.ACTION_DOWN:
			touching = true;
			//If the weapon is not reloading
			if(shouldShoot){
				//if there is still bullets available and the minimum shoot time is greater than 0, it can shoot
				if(curB>0 && minShootTime>0){
					shouldShoot = false;

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							shouldShoot = true;
						}
					}, minShootTime);

					//Guns 43 and above vibrate after a delay
					if(gun>=43){
						//if vibration is enabled it will vibrate when the shot lands
						if(prefVibrar){
							new Handler().postDelayed(new Runnable(){
								public void run(){
									// Checked when it runs, so a delayed buzz is dropped once the
									// user is back on the list or has picked a gun below 43.
									if(viewAnimator.getDisplayedChild()>=1 && gun>=43)
										vibrador.vibrate(1000);
								}
							}, timeBeforeVibrate);
						}

						//Gun 44 vibrates briefly first; the regular vibration is off
						//until that happens
						if(gun==44){
							if(prefVibrar){
								new Handler().postDelayed(new Runnable(){
									public void run(){
										if(viewAnimator.getDisplayedChild()>=1 && gun==44)
											vibrador.vibrate(200);
										prefVibrar = true;
									}
								}, 900);
							}
							// Switching prefVibrar off right after scheduling keeps the 50 ms buzz
							// in disparar from firing for this shot. The runnable above switches
							// it back on after 900 ms. It is only posted when vibration was on, so
							// a user who had it off keeps it off. The 1000 ms buzz above was
							// already scheduled before this.
							prefVibrar = false;
						}

						//Same for gun 45
						else if(gun==45){
							if(prefVibrar){
								new Handler().postDelayed(new Runnable(){
									public void run(){
										if(viewAnimator.getDisplayedChild()>=1 && gun==45)
											vibrador.vibrate(200);
										prefVibrar = true;
									}
								}, 950);
							}
							prefVibrar = false;
						}
					}

				}

				//If the button has automatic fire, it will start the countdown until finish
				if(mGun.time>0 && curB>0){
					cuenta.start();
				}
				//If it is not automatic, there are still bullets and it should shoot, fire
				else if(curB>0)
					disparar();
				//When the weapon is out of ammo
				else
					playSound(click); //Click!
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			//It stops the countdown when it is released
			if(mGun.time>0)
				cuenta.cancel();
			break;
		}
		// Returning true keeps the gesture on this view. Without it ACTION_UP would not arrive to
		// stop automatic fire.
		return true;
	}


	@Override
	public void onShake() {
		//If the shake preference is switched on, the user can shoot, the button is not being pressed and the view is gunshow
		//with its trigger enabled, which it is not during a reload
		if(prefShake && shouldShoot && !touching && viewAnimator.getDisplayedChild()==1 && imagen.isEnabled()){
			shouldShoot = false;

			//Allow shooting again after minShootTime
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// With minShootTime 0 this runs on the next pass of the message loop.
					shouldShoot = true;
				}
			}, minShootTime);

			if (curB>0){

				//Guns 43 and above vibrate after a delay
				if(gun>=43){

					//if vibration is enabled it will vibrate when the shot lands
					if(prefVibrar){
						new Handler().postDelayed(new Runnable(){
							public void run(){
								if(viewAnimator.getDisplayedChild()>=1 && gun>=43)
									vibrador.vibrate(1000);
							}
						}, timeBeforeVibrate); 
					}

					//Gun 44 vibrates briefly first; the regular vibration is off
					//until that happens
					if(gun==44){

						if(prefVibrar){
							new Handler().postDelayed(new Runnable(){
								public void run(){
									if(viewAnimator.getDisplayedChild()>=1 && gun==44)
										vibrador.vibrate(200);
									prefVibrar = true;
								}
							}, 900);
						}
						prefVibrar = false;
					}

					//Same for gun 45
					else if(gun==45){

						if(prefVibrar){
							new Handler().postDelayed(new Runnable(){
								public void run(){
									if(viewAnimator.getDisplayedChild()>=1 && gun==45)
										vibrador.vibrate(200);
									prefVibrar = true;
								}
							}, 950);
						}
						prefVibrar = false;
					}

				}
				disparar();

			}
			else playSound(click); //Click!
		}
	}

	//Plays sound at the current media volume
	private void playSound(int sound){
		float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume follows the media stream: 5 of 15 gives 0.33 on both channels. streamId keeps
		// the latest stream so viewList can stop it.
		float volume = actualVolume / maxVolume; 
		// A shell-loading thread can still play after onStop has released and nulled the pool.
		SoundPool pool = soundPool;
		if(pool!=null)
			streamId = pool.play(sound, volume, volume,1,0,1.0f);
	}

	private Intent getShareIntent(){
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.check)+"https://play.google.com/store/apps/details?id=" + getPackageName());
		shareIntent.setType("text/plain");
		return shareIntent;
	}

	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		getSupportMenuInflater().inflate(R.menu.menucompare, menu);

		//Removes unnecesary pro menu item
		menu.findItem(R.id.removeads).setVisible(false);
		menu.findItem(R.id.stats).setVisible(false);

		// On gunshow and info the compare item gets the compare title.
		if(viewAnimator.getDisplayedChild()==1 || viewAnimator.getDisplayedChild()==2)
			menu.findItem(R.id.compare).setTitle(R.string.compare);

		//Hide compare outside the list on APIs lower than 14
		if(viewAnimator.getDisplayedChild()>=1 && Build.VERSION.SDK_INT<14)
			menu.findItem(R.id.compare).setVisible(false);

		//If is an Amazon export, there is no more button and will keep the regular share button
		if(EXPORT_TO_AMAZON){
			menu.findItem(R.id.more).setVisible(false);
			menu.findItem(R.id.shareactionprovider).setVisible(false);
			menu.findItem(R.id.share).setVisible(true);
		}else{
			//Sets Intent in ActionProvider. Is ActionProvider so it supports ICS for sharing as well
			ShareActionProvider myShareActionProvider = (ShareActionProvider) menu.findItem(R.id.shareactionprovider).getActionProvider();
			myShareActionProvider.setShareIntent(getShareIntent());
		}

		if(ADFREE)
			menu.findItem(R.id.removeads).setVisible(false);

		//If we are not conected to the internet, remove more apps menu
		if(!Utils.connectedToNetwork(this)){
			menu.findItem(R.id.more).setVisible(false);
			menu.findItem(R.id.removeads).setVisible(false);
		}

		return true; } 

	@Override
	public void onBackPressed() {

		// Views are 0 list, 1 gunshow, 2 info and 3 compare. Back from gunshow or compare goes to
		// the list and drops a pending first compare gun. Back from info returns to the gunshow.
		if(viewAnimator.getDisplayedChild()==1 || viewAnimator.getDisplayedChild()==3){
			viewList();
			firstgun = -1;
		}else if(viewAnimator.getDisplayedChild()==2)
			viewGunshow();
		else{
			//If interstitialcount is 5 or more and the interstitial is ready, show interstitial
			if(interstitialCount>=5 && interstitial.isReady() && !ADFREE){
				Log.d("Publicidad", "Show Interstitial");
				interstitial.show();
			}
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		//Share button
		case R.id.share:
			EasyTracker.getTracker().sendEvent("Share", "Share Amazon", "Share Amazon", null);
			Utils.share(this,EXPORT_TO_AMAZON, getString(R.string.check));
			break;

			//Buy button
		case R.id.removeads:
			if(EXPORT_TO_AMAZON){
				EasyTracker.getTracker().sendEvent("Remove Ads", "Remove Ads Amazon", "Remove Ads Amazon", null);
				String url = "http://www.amazon.com/gp/mas/dl/android?p="+getPackageName()+".adfree";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));	
			}else{
				EasyTracker.getTracker().sendEvent("Remove Ads", "Remove Ads Google", "Remove Ads Google", null);
				String url = "https://play.google.com/store/apps/details?id="+getPackageName()+".adfree";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			break;
			//Home
		case android.R.id.home:
			EasyTracker.getTracker().sendEvent("Back", "Back from ActionBar", "Back from ActionBar", null);
			if(viewAnimator.getDisplayedChild()==1 || viewAnimator.getDisplayedChild()==3){
				viewList();
				firstgun = -1;
			}else if(viewAnimator.getDisplayedChild()==2)
				viewGunshow();
			else
				finish();
			break;
			//Settings
		case R.id.settings:
			EasyTracker.getTracker().sendEvent("Settings", "Settings opened", "Settings opened", null);
			startActivity(new Intent(this, PreferencesShake.class));
			break;
			//More apps
		case R.id.more:
			EasyTracker.getTracker().sendEvent("More apps", "More apps from ActionBar", "More apps from ActionBar", null);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:%22Sample%20Studio%22"));
			startActivity(intent);
			break;
			//About
		case R.id.about:
			EasyTracker.getTracker().sendEvent("About", "About from ActionBar", "About from ActionBar", null);
			AboutDialog aboutDialog;
			// The Holo dialog theme is used only above API 10.
			if (Build.VERSION.SDK_INT > 10) {
				aboutDialog = new AboutDialog(Main.this, android.R.style.Theme_Holo_Dialog);
			} else {
				aboutDialog = new AboutDialog(Main.this, android.R.style.Theme_Dialog);
			}

			aboutDialog.show();
			break;
		case R.id.compare:
			// From the list, the next two taps pick both guns. From gunshow or info, the current
			// gun is the first pick. From the compare view, both guns are picked again.
			compare = true;
			//In the case is on the list
			if(viewAnimator.getDisplayedChild() == 0){
				Toast.makeText(this, R.string.selecttwo, Toast.LENGTH_SHORT).show();
				break;
			}
			//If we are the gunshow or the info page we will know which is the first gun so we can select the second
			else if(viewAnimator.getDisplayedChild() == 1 || viewAnimator.getDisplayedChild() == 2){
				firstgun = gun;
				viewList();
				Toast.makeText(this, R.string.selectanother, Toast.LENGTH_SHORT).show();
			}
			else{
				firstgun = -1;
				viewList();
				Toast.makeText(this, R.string.selecttwo, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	//Adapter for gun list view
	public class SectionAdapter extends HeaderAdapter {
		Typeface myFont = Typeface.createFromAsset(getAssets(), "mw3.ttf");

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(R.id.icon);
				viewHolder.title = (TextView) convertView.findViewById(R.id.title);
				viewHolder.header = (TextView) convertView.findViewById(R.id.header);
				convertView.setTag(viewHolder);
			}

			getIconOnThread(position, viewHolder.image, Main.this);

			viewHolder.title.setText(getItem(position).name);
			viewHolder.title.setTypeface(myFont);
			// The header is shown only on the first row of each section.
			if (getPositionForSection(getSectionForPosition(position)) == position) {
				viewHolder.header.setVisibility(View.VISIBLE);
				viewHolder.header.setText(Data.titles[getSectionForPosition(position)]);
			} else {
				viewHolder.header.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView header;
	}

	@Override
	public void onDismissScreen(Ad ad) {

		if (ad==interstitial){
			Log.v("Publicidad", "Interstitial dismiss screen");
			interstitialCount = 0;
		}

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode code) {

		//If interstitial failed to load, kind of retry after 10 seconds
		if(ad==interstitial){
			// The interstitial is requested again 10 s after every failure, with no limit on
			// retries.
			new Handler().postDelayed(new Runnable(){

				public void run(){		        
					interstitial.loadAd(createRequest());
				}
			}, 10000);

		}

		Log.v("Publicidad", "Request failed " + ad.getClass().getCanonicalName()+" "+code.name());
		// Millennial Media is tried only once: only if no Google ad has ever arrived and the
		// failure was not a network error. mMediaInitialized blocks a second switch.
		if (ad==adView && !firstAdReceived && code!=ErrorCode.NETWORK_ERROR && !mMediaInitialized){
			//Hide Google Ads
			findViewById(R.id.adView).setVisibility(View.GONE);

			//Intentamos cargar un anuncio de Millennial Media, siempre y cuando no sea un error de red 
			MMRequest request = new MMRequest();

			mMediaAdView.setMMRequest(request);
			mMediaAdView.getAd();

			//Remove the Google ad view from the container
			LinearLayout ll = (LinearLayout)findViewById(R.id.adContainer);
			// Once removed, the Google view no longer shows, even if a later request succeeds.
			ll.removeView(findViewById(R.id.adView));

			//if we got here, Millennia will initialize so we won't initialize again later and just get another ad
			mMediaInitialized = true;
		}

	}

	@Override
	public void onLeaveApplication(Ad ad) {

		if (ad==interstitial){
			Log.v("Publicidad", "Interstitial leave application");
			interstitialCount = 0;
		}

	}

	@Override
	public void onPresentScreen(Ad ad) {

		if (ad==interstitial){
			Log.v("Publicidad", "Interstitial present screen");
			interstitialCount = 0;
		}
	}

	@Override
	public void onReceiveAd(Ad ad) {

		Log.v("Publicidad", "Request successful " + ad.getClass().getCanonicalName());

		firstAdReceived = true;
	}

	//Millennial Media. Just for us to know what it's happening
	@Override
	public void MMAdOverlayLaunched(MMAd ad) {}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {}

	@Override
	public void requestCompleted(MMAd ad) {
		Log.v("Publicidad", "MMedia request completed");
		mMediaAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public void requestFailed(MMAd ad, MMException excp) {
		Log.v("Publicidad", "MMedia request failed");
		mMediaAdView.setVisibility(View.GONE);
	}
}
