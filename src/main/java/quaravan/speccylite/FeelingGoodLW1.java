package quaravan.speccylite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Random;

import uk.co.silentsoftware.BufferedImage;
import uk.co.silentsoftware.config.OptionsObject;
import uk.co.silentsoftware.config.ScalingObject;
import uk.co.silentsoftware.config.SpectrumDefaults;
import uk.co.silentsoftware.core.colourstrategy.FullPaletteStrategy;
import uk.co.silentsoftware.dispatcher.WorkProcessor;

public class FeelingGoodLW1 extends WallpaperService {
    public static final String SHARED_PREFS_NAME = "bluelake2settings";
       
    private Context mContext;
    private final Handler mHandler = new Handler();
    private Resources res;
    
    private BitmapFactory.Options options = new BitmapFactory.Options();
    
    private long mStartTime;
    private int mWidth;
    private int mHeight;
    private float mOffset;
    
    static byte[] stream,ones,screenstream;

    private static AudioTrack cabecera,track,pilot;
    static private Boolean imagencargada = false;
    static private Boolean firsttime = true;
    static private Boolean recargarimagen = false;
    private AudioManager audioManager;
    private int sampleRate;


    private int VOLUMEN = Short.MAX_VALUE/4;
    private int soundEfectSETTINGS = 0;
    private int RingModeReceiver = 0;

    String fn_actual = "";
 	
    static AsyncTask<String, Void, Integer> spTask = null;
	
  	private int lastimagen;

	private int numimagen;

    private Random r;
    
    static int galeriaSETTINGS;
    
	// Imagenes, icono fb y texto "Created with"
    static Bitmap bmp;
	static Bitmap spec;
	static Bitmap createdwith;
    private Bitmap mbfacebook;
	static Bitmap specmono;
    private final Paint mPaint = new Paint();
    private final Paint fbPaint = new Paint();
    private float mTouchX = -1;
    private float mTouchY = -1;

    private static int estado = 0;
    private static int instate = 0;
    static int posinicial;
    private int colorblanco = 0xFFBDBDBD;
    private int colornegro = 0xFF000000;
    private int colorfondo;
    private int colorPILOTBG;
    private int colorPILOTFG;
    private int colorCARGAFG;
    private int colorCARGABG;

    private int otrocolor;
   
    long tlast;
    private long refreshtime = 20;
    private long audiorefreshtime = 200;
    
    private float xoffset = 0;
    private float yoffset = 0;
    private float xlimit = 256;
    private float ylimit = 192;    
    private float xdesp = 24;
    private float ydesp = 24;
    private float xtam = 256;
    private float ytam = 192;
    private float xscale,yscale,xscaleR,yscaleR,xoffsetR = 0,yoffsetR = 0;
    private boolean toastshow = false;
    private int orientacion = 0;
    private boolean sonidoactivo = true;
    private int shakeSETTINGS;
    private int frameshowSETTINGS;
    private int landscapeviewSETTINGS;
    private int screenSETTINGS;
	private int loadSETTINGS;
    private long elapsedZombie = 0;

   
    private String fileSETTINGS;
    
	float marcoinicialx1,marcoinicialy1,marcoinicialx2,marcoinicialy2;
	float marcofinalx1,marcofinaly1,marcofinalx2,marcofinaly2;
	float marcoactualx1,marcoactualy1,marcoactualx2,marcoactualy2;
	float minifotosizex,minifotosizey;
	int marcofotox1, marcofotoy1, marcofotox2, marcofotoy2;
	int fotox1, fotoy1, fotox2, fotoy2;
	int pasomovimientoimagen;
	int fbx1, fby1, fbx2, fby2;
	int eventoaudio = 0;
	int fbAlpha = 0;
	int deltafbAlpha = 7;
	
	private int NUMIMG = 15;   
	
	static GestureDetector gestureDetector;
    
    @Override
    public void onCreate() {
    	mContext = getApplicationContext();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
	    spTask.cancel(true);
	    liberarPistas();
    }

    // Las pistas son estaticas y las comparten todos los engines del servicio
    private static void liberarPistas() {
    	if (pilot != null) {
    		pilot.release();
    		cabecera.release();
    		track.release();
    	}
    }
    
    @Override
    public Engine onCreateEngine() {

        return new CubeEngine();
    }
 
    class CubeEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private SharedPreferences mPrefs;

        private final Runnable mDrawCube = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
  
        private final Runnable mPlayCube = new Runnable() {
            public void run() {
                playFrame();
            }
        };
        
        private final Runnable mtestRingertoneMode = new Runnable() {
            public void run() {
                testRingertoneMode();
            }
        };
        
        
        private boolean mVisible;

        private float shakehardness;
        private SensorManager mSensorManager;
        private float mAccel; 
        private float mAccelCurrent;
        private float mAccelLast;        

        private final SensorEventListener mSensorListener = new SensorEventListener() {

            public void onSensorChanged(SensorEvent se) {
                float x = se.values[0];
                float y = se.values[1];
                float z= se.values[2];
                mAccelLast = mAccelCurrent;
                mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
                float delta = mAccelCurrent - mAccelLast;
                mAccel = mAccel * 0.8f + delta;
                if (Math.abs(mAccel) > shakehardness) {
                    cambiarEstado();
                }
            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

        };
        
        CubeEngine() {
        	
            r = new Random();
            numimagen = r.nextInt(4);
            lastimagen = -1;
            
            // Obtenemos resources
            res = mContext.getResources();
            mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
            mPrefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(mPrefs, null);
            
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) FeelingGoodLW1.this.mContext.getSystemService(
                    Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            mWidth = dm.widthPixels;
            mHeight = dm.heightPixels;
            
            Runtime.getRuntime().gc();

            mPaint.setColor(0xFFFFFFFF);
            mPaint.setAntiAlias(false);
            
            mStartTime = SystemClock.elapsedRealtime();
            tlast = SystemClock.elapsedRealtime();
            stream = new byte[6000];
	        r.nextBytes(stream);
	        ones = new byte[2000];
	        Arrays.fill(ones, (byte) 0xFF);
	        tlast = SystemClock.elapsedRealtime();
            instate = 0;
            estado = 0;
            colorfondo = colorblanco;
            Typeface zxfont = Typeface.createFromAsset(getAssets(),"font/zxspectr.ttf");
            mPaint.setTypeface(zxfont);
                        
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            sampleRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
            liberarPistas();
            pilot = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, sampleRate * 3, AudioTrack.MODE_STATIC);
            pilot.write(bufferPilot(), 0, sampleRate * 3);
            cabecera = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, (int) (sampleRate * 2.0), AudioTrack.MODE_STATIC);
            cabecera.write(randomArray(2000), 0, (int) (sampleRate * 2.0));
            cabecera.setLoopPoints(1, (int) (sampleRate*2.0/2), -1);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, sampleRate * 3, AudioTrack.MODE_STATIC);
            track.write(randomArray(3000), 0, (int) (sampleRate * 3.0));
            track.setLoopPoints(1, (int) (sampleRate*3.0/2), -1);
            

            mbfacebook = BitmapFactory.decodeResource(res, R.drawable.share_icon_facebook, options);
            

            createdwith = BitmapFactory.decodeResource(res, R.drawable.createdwith, options);

        }
        
      public void testRingertoneMode() {
      	mHandler.removeCallbacks(mtestRingertoneMode);
      	mHandler.postDelayed(mtestRingertoneMode, 1000);

        RingModeReceiver = audioManager.getRingerMode();
        
        if ((RingModeReceiver == AudioManager.RINGER_MODE_NORMAL) && (!sonidoactivo)) {
            sonidoactivo = true;
        }
        else if ((RingModeReceiver != AudioManager.RINGER_MODE_NORMAL) && (sonidoactivo)) {
            sonidoOff();
            
            sonidoactivo = false;
        }
      }

      public void sonidoOn() {
      }
      
      public void sonidoOff() {
          try {
              stopPilot();
          } catch (Exception e11) {
          }
          
          try {
              stopCabecera();
          } catch (Exception e12) {
          }
          
          try {
              stopTrack();
          } catch (Exception e13) {
          }
      }
        
        
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            try {        	
                String landscapeview = prefs.getString("bluelake_landscapeview", "0"); 
                landscapeviewSETTINGS = Integer.parseInt(landscapeview);
            } catch (Exception e) {
                landscapeviewSETTINGS = 0;
            }
            try {        	
                String screen = prefs.getString("bluelake_screen", "1"); 
                screenSETTINGS = Integer.parseInt(screen);
            } catch (Exception e) {
                screenSETTINGS = 1;
            }
            actualizar_modo_pantalla(landscapeviewSETTINGS,screenSETTINGS);
            
            try {        	
                String load = prefs.getString("bluelake_load", "0"); 
                loadSETTINGS = Integer.parseInt(load);
            } catch (Exception e) {
                loadSETTINGS = 1;
            }
            modo_de_carga();
            
            try {        	
                String shake = prefs.getString("bluelake_shake", "2");
                shakeSETTINGS = Integer.parseInt(shake);
            } catch (Exception e) {
                shakeSETTINGS = 2;
            }            
            modo_de_vibracion();

            // Settings from imageselector subactivity
            try {
                fileSETTINGS = prefs.getString("linkfileselector", "");
            } catch (Exception e) {
                fileSETTINGS = "";
            }

            try {        	
                String galeria = prefs.getString("bluelake_galeria", "1"); 
                galeriaSETTINGS = Integer.parseInt(galeria);
            } catch (Exception e) {
            	galeriaSETTINGS = 1;
            }

            
            if (galeriaSETTINGS == 1) {
            	fileSETTINGS = "";
            }
            
            
            if (fileSETTINGS.compareTo(fn_actual)!=0 && fileSETTINGS.compareTo("")!=0) {
            	if ((imagencargada || firsttime)) {
            		fn_actual = fileSETTINGS;
            		lastimagen = -1;
            		firsttime = false;
             	    spTask = new SpectrumizarTask().execute(fn_actual);
            	}
            }
            
            if (fileSETTINGS.compareTo("")==0) {
            	fn_actual = "";
            	if ((imagencargada || firsttime) && (numimagen != lastimagen)){
            		lastimagen = numimagen;
            		firsttime = false;
             	    spTask = new SpectrumizarTask().execute("");
            	}
            }
            
            
            try {        	
                String sound = prefs.getString("bluelake_sound", "1"); 
                soundEfectSETTINGS = Integer.parseInt(sound);
            } catch (Exception e) {
            	soundEfectSETTINGS = 1;
            }

	        if (soundEfectSETTINGS >= 10)
	        {
	            sonidoOff();
	        }

	        
            try {        	
                String frameshowvalue = prefs.getString("bluelake_frameshow", "1"); 
                frameshowSETTINGS = Integer.parseInt(frameshowvalue);
            } catch (Exception e) {
            	frameshowSETTINGS = 1;
            }
            
            
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            Log.d("SPECCY", "onCreate()");
        	
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            
            
            mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

            mAccel = 0.00f;
            mAccelCurrent = SensorManager.GRAVITY_EARTH;
            mAccelLast = SensorManager.GRAVITY_EARTH ;
            
            gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                	if (estado==8) {
                		pantallaSharing();
                	} else {
                		if (estado!=0) {
                			pantallaSettings();
                		} else {
                			cambiarEstado();
                		}
                	}
                	
                	return true;
                }
            });

        }

        @Override
        public void onDestroy() {
            Log.d("SPECCY", "onDestroy()");
            super.onDestroy();
            sonidoOff();
            mHandler.removeCallbacks(mDrawCube);
            mHandler.removeCallbacks(mPlayCube);
            mSensorManager.unregisterListener(mSensorListener);
            
            mHandler.removeCallbacks(mtestRingertoneMode);   
            
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
            	// Actualizar preferencias cada vez que se vuelve visible
            	mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
                onSharedPreferenceChanged(mPrefs, null);
                // Actualizar tlast debido al tiempo en modo zombie
                long actual = SystemClock.elapsedRealtime();             
         	    tlast = actual-elapsedZombie;
         	    
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) FeelingGoodLW1.this.mContext.getSystemService(
                        Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                mWidth = dm.widthPixels;
                mHeight = dm.heightPixels;
                actualizar_modo_pantalla(landscapeviewSETTINGS,screenSETTINGS);
        	    
               	testRingertoneMode();
                drawFrame();
                playFrame();
                
            	mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL); 
            } else {
                mHandler.removeCallbacks(mDrawCube);
                mHandler.removeCallbacks(mPlayCube);
                mSensorManager.unregisterListener(mSensorListener);
                sonidoOff();
                mHandler.removeCallbacks(mtestRingertoneMode); 
                
                long actual = SystemClock.elapsedRealtime();             
         	    elapsedZombie = actual-tlast;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) FeelingGoodLW1.this.mContext.getSystemService(
                    Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            mWidth = dm.widthPixels;
            mHeight = dm.heightPixels;
            actualizar_modo_pantalla(landscapeviewSETTINGS,screenSETTINGS);
            
            drawFrame();
                      
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d("SPECCY", "onSurfaceCreated()");
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            Log.d("SPECCY", "OnSurfaceDestroyed()");
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            mHandler.removeCallbacks(mDrawCube);
            mHandler.removeCallbacks(mPlayCube);
            FeelingGoodLW1.this.stopSelf();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,
                float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            mOffset = xOffset;
            drawFrame();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
        	gestureDetector.onTouchEvent(event);
            super.onTouchEvent(event);
        }
        

        
        private void pantallaSharing() {

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap fbimg = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            Canvas mcanvas = new Canvas(fbimg);
            
            mcanvas.save();
            Rect src = new Rect(0, 0, (int) xtam, (int) ytam);
            Rect dst2 = new Rect(0, 0, 800, 600);
            mcanvas.drawBitmap(spec, src, dst2, mPaint);
            
            // Miniatura de la imagen original con borde
            if (frameshowSETTINGS==1) {
            	int fbminifotosizex,fbminifotosizey;            
            	int x = (int) ((int) (800.0*Math.cos(3.0f*pasomovimientoimagen/500.0f))/2.0f);
            	int y = (int) ((int) (600.0*Math.sin(5.0f*pasomovimientoimagen/500.0f))/2.0f);
            	fbminifotosizex = 266;
            	fbminifotosizey = 200;

	            Rect dst3 = new Rect(x-4,y-4,x+fbminifotosizex+4,y+fbminifotosizey+4);
	            mcanvas.drawRect(dst3, mPaint);
	            
	            Rect src2 = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());            
	            Rect dst4 = new Rect(x+0,y+0,x+fbminifotosizex,y+fbminifotosizey);
	            mPaint.setColor(colorblanco);
	            mcanvas.drawBitmap(bmp, src2, dst4, mPaint);
            }
            
            // Texto "Created with"
            int createdwithx,createdwithy,createdwithw,createdwithh;
            createdwithx = 1;
            createdwithy = 1;
            createdwithw = 400;
            createdwithh = createdwithw/4;
            Rect src3 = new Rect(0, 0, createdwith.getWidth(), createdwith.getHeight());            
            Rect dst5 = new Rect(createdwithx,createdwithy,createdwithx+createdwithw,createdwithy+createdwithh);
            mcanvas.drawBitmap(createdwith, src3, dst5, mPaint);
            
            mPaint.setColor(colornegro);
            
            mcanvas.restore();
            
            mPaint.setColor(colornegro);
            
            
            fbimg.compress(Bitmap.CompressFormat.JPEG, 80, bytes);

			try (FileOutputStream fo = openFileOutput("speccy_tmp.jpg", Context.MODE_PRIVATE)) {
				fo.write(bytes.toByteArray());
	            fo.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
            
	        try {
				Intent intent = new Intent(getBaseContext(), FBImgSub.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(FeelingGoodLW1.this, "It was not possible to share picture", Toast.LENGTH_SHORT).show();
			}
        }
        
        private void pantallaSettings() {

	        try {
				Intent intent = new Intent(getBaseContext(), FeelingGoodLW1Settings.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getBaseContext().startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(FeelingGoodLW1.this, "It was not possible to show settings", Toast.LENGTH_SHORT).show();
			}
			

        }
        
        
        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            mHandler.removeCallbacks(mDrawCube);
            if (mVisible) {
            	mHandler.postDelayed(mDrawCube, refreshtime);
            }
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    drawCube(c);
                    playFrame();
                }
            } finally {
                if (c != null) {
                	try {
                		holder.unlockCanvasAndPost(c);
                	} catch (Exception e) {}
                }
            }
        			            		            
        }

        void playFrame() {
            mHandler.removeCallbacks(mPlayCube);
            mHandler.postDelayed(mPlayCube, audiorefreshtime);
                      
            playCube();
        }

        
        void playCube() {
        	
        	long actual = SystemClock.elapsedRealtime();
     	    long elapsed = actual - tlast;
        	long instateaudio = instate + elapsed;

        	audiorefreshtime = 100;

        	switch (estado) {
	        	case 0: 
	            	eventoaudio = 3;
	                break;
        		case 2: // Estado de carga de cabecera
        			if (instateaudio<3000) {
	        			if (eventoaudio==3) {
	        				playPilot();
	        				eventoaudio++;
	        			}
        			} else if (instateaudio<3400) {
	        			if (eventoaudio==4) {
	        				stopPilot();
	        				playCabecera();
	        				eventoaudio++;
	        			}
        			} else if (instateaudio<5000) {
	        			if (eventoaudio==5) {
	        				stopCabecera();
	        				eventoaudio++;
	        			}
        			}
        			break;
        		case 3: //Estado de carga de pantalla
        			if (instateaudio<1500) {
	        			if (eventoaudio==6) {
	        				playPilot();
	        				eventoaudio++;
	        			}
        			} else if (instateaudio<5000) {
	        			if (eventoaudio==7) {
	        				stopPilot();
	        				playCabecera();
	        				eventoaudio++;
	        			}
        			} else if (instateaudio<9000) {
	        			if (eventoaudio==8) {
	        				stopCabecera();
	        				eventoaudio++;
	        			}
        			}
        			break;
        		case 4: //Estado de carga de mensaje
        			if (instateaudio<1500) {
	        			if (eventoaudio==9) {
	        				playPilot();
	        				eventoaudio++;
	        			}
        			} else if (instateaudio<4000) {
	        			if (eventoaudio==10) {
	        				stopPilot();
	        				playCabecera();
	        				eventoaudio++;
	        			}
        			} else if (instateaudio<6000) {
	        			if (eventoaudio==11) {
	        				stopCabecera();
	        				eventoaudio++;
	        			}
        			} else if (instateaudio<8000){
	        			if (eventoaudio==12) {
	        				playPilot();
	        				eventoaudio++;

	        			}
        			} else if (instateaudio<10000) {
	        			if (eventoaudio==13) {
	        				stopPilot();
	        				playCabecera();
	        				eventoaudio++;
	        			}
        			}
        			break;
        		case 5: //Estado de carga
        			if (eventoaudio==14) {
        				stopCabecera();
        				playTrack();
        				eventoaudio++;
        			}
        			break;
        		case 6: //Estado de animacion de pantalla
        			if (eventoaudio==15) {
        				stopTrack();
        				eventoaudio = 0;
        			}
        			break;
        	}
        	
        }
        
        
        void mdrawText (Canvas c,String txt, float x, float y){
        	for (int i=0;i<txt.length();i++){        
        		c.drawText(txt.substring(i,i+1),i*8*(yscale<xscale?yscale:xscale) + x, y, mPaint);
            }    
        }
                
        void drawCube(Canvas c) {
            
            Rect src = new Rect(0, 0, (int) xtam, (int) ytam);
            
            switch (orientacion) {
            case 1: c.rotate(-90);
            		break;
            case -1: c.rotate(90);
					break;
            }

           	long actual = SystemClock.elapsedRealtime();
     	    long elapsed = actual - tlast;
     	   tlast = actual;
        	instate += elapsed;

     		refreshtime = 20;
         	fbx1 = -1;
         	fby1 = -1;
        	fbx2 = -1;
        	fby2 = -1;

            switch (estado) {
	            case 0: // Inicio
	            	c.drawColor(colorfondo);
	                mPaint.setColor(colornegro);
	                
	                if (((fn_actual.compareTo("")==0) || (galeriaSETTINGS==1)) && (imagencargada && recargarimagen)) {
	                	recargarimagen = false;
	                	if (r.nextBoolean()) {
	                		numimagen = numimagen+1;
	                	} else {
	                		numimagen = numimagen+2;
	                	}
	                	if (numimagen>=NUMIMG) {
	                		numimagen = r.nextInt(2);                		
	                	}
	                	lastimagen = numimagen;
		             	spTask = new SpectrumizarTask().execute("");
	                }

	            	refreshtime = 150;
	                
	                mdrawText(c, "\u00a9 1982 Sinclair Research Ltd", xoffset+xdesp*xscale, yoffset+(ydesp+192)*yscale);
	                if ((instate % 7000) > 3500) {
		                mPaint.setColor(SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[2]);
		                switch (r.nextInt(3)) {
		                	case 0: mdrawText(c, "**  Shake to start screen load  **", xoffset+(xdesp+4)*xscale, yoffset+(ydesp+116)*yscale);
		                		break;
		                	case 1: mdrawText(c, "** Shake to start screen load   **", xoffset+(xdesp+4)*xscale, yoffset+(ydesp+116)*yscale);
		                		break;
		                	case 2: mdrawText(c, "**   Shake to start screen load **", xoffset+(xdesp+4)*xscale, yoffset+(ydesp+116)*yscale);
		                		break;
		                }
	                }
	                
	                break;
	            case 1: //Prepara intro de carga
	            	String mensaje;
	            	if (instate<1000) mensaje = "LOAD ";
	            	else if (instate<2000) mensaje = "LOAD \"";
	            	else if (instate<3000) mensaje = "LOAD \"\"";
	            	else {
	            		estado = 2;
	            		colorfondo = colorPILOTBG;
	            		instate = 0;
	            		break;
	            	}
	            	c.drawColor(colorfondo);
	                              
	                if ((instate % 1000) < 500) {
	                 	mPaint.setColor(colornegro);
		   			    mdrawText(c, mensaje+"L", xoffset+xdesp*xscale, yoffset+(ydesp+192)*yscale);
	                } else {
	                	mPaint.setColor(colornegro);
	  	              	mdrawText(c, mensaje, xoffset+xdesp*xscale, yoffset+(ydesp+192)*yscale);
	                    mPaint.setStyle(Paint.Style.FILL);
	                    c.drawRect(xoffset+(xdesp+(mensaje.length()-1)*8)*xscale -1,yoffset + (ydesp+192)*yscale,xoffset+(xdesp+mensaje.length()*8)*xscale -1,yoffset + (ydesp+192-8)*yscale, mPaint);
	                	mPaint.setColor(colorfondo);
		   			    mdrawText(c, "L", xoffset+(xdesp+(mensaje.length()-1)*8)*xscale, yoffset+(ydesp+192)*yscale);
	                }
	                break;
	            case 2: //Cuando entras en carga de FICHERO arranca cabecera y pantalla
	            	if (instate<3000) {
		                posinicial = update_border(c,colorPILOTBG,colorPILOTFG,ones,posinicial,elapsed,orientacion,2168-1313,2168);
	                	mPaint.setColor(colorblanco);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
	            	} else
	            	if (instate<3300) {
		                posinicial = update_border(c,colorCARGABG,colorCARGAFG,stream,posinicial,elapsed,orientacion,2168-1313,2168);
	                	mPaint.setColor(colorblanco);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
	            	} else
	        		if (instate<5000) {
	                	c.drawColor(colorfondo);
	                	mPaint.setColor(colorblanco);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
                	 	mPaint.setColor(colornegro);                
	    	            mdrawText(c,"Program: ZXPIC",xoffset+(xdesp+4)*xscale,yoffset+(ydesp+16)*yscale);
	            	} else {
	            		cabecera.pause();
	            		estado = 3;
	            		posinicial = 0;
	            		instate = 0;
	            	}
	            	break;
	            case 3: // Muestra la cabecera del fichero
	            	if (instate<1500) {
		                posinicial = update_border(c,colorPILOTBG,colorPILOTFG,ones,posinicial,elapsed,orientacion,2168-1313,2168);
	                	mPaint.setColor(colorblanco);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
	                 	mPaint.setColor(colornegro);                
	    	            mdrawText(c,"Program: ZXPIC",xoffset+(xdesp+4)*xscale,yoffset+(ydesp+16)*yscale);
	            	} else 
	            	if (instate<5000) {
		                posinicial = update_border(c,colorCARGABG,colorCARGAFG,stream,posinicial,elapsed,orientacion,2168-1313,1710);
	                	mPaint.setColor(colorblanco);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
	                 	mPaint.setColor(colornegro);
	    	            mdrawText(c,"Program: ZXPIC",xoffset+(xdesp+4)*xscale,yoffset+(ydesp+16)*yscale);
	    	            
	            	} else if (instate<9000) {
	                	c.drawColor(colorfondo);                	                
	                	mPaint.setColor(colornegro);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
                	 	mPaint.setColor(colorblanco);                
	    	            mdrawText(c," *** http://zxloader.example ***",xoffset+(xdesp+8)*xscale,yoffset+(ydesp+164)*yscale);
	    	            mensaje = "LOADING IMAGE...";
	                    mPaint.setStyle(Paint.Style.FILL);
	    	            c.drawRect(xoffset+(xdesp+16)*xscale-1,yoffset + (ydesp+64)*yscale,xoffset+(xdesp+16+(mensaje.length()*8))*xscale,yoffset + (ydesp+64-8)*yscale, mPaint);
	                 	mPaint.setColor(colornegro);                
	    	            mdrawText(c,mensaje,xoffset+(xdesp+16)*xscale,yoffset+(ydesp+64)*yscale);
	            	} else {
	            		cabecera.pause();
	            		estado = 4;
	            		posinicial = 0;
	            		instate = 0;
	            	}
	                break;
	            case 4: // Muestra el mensaje
	            	if (instate < 1500) {
		                posinicial = update_border(c,colorPILOTBG,colorPILOTFG,ones,posinicial,elapsed,orientacion,2168-1313,2168);
	                	mPaint.setColor(colornegro);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
	                 	mPaint.setColor(colorblanco);                
	    	            mdrawText(c," *** http://zxloader.example ***",xoffset+(xdesp+8)*xscale,yoffset+(ydesp+164)*yscale);
	    	            mensaje = "LOADING IMAGE...";
	                    mPaint.setStyle(Paint.Style.FILL);
	    	            c.drawRect(xoffset+(xdesp+16)*xscale-1,yoffset + (ydesp+64)*yscale,xoffset+(xdesp+16+(mensaje.length()*8))*xscale,yoffset + (ydesp+64-8)*yscale, mPaint);
	                 	mPaint.setColor(colornegro);                
	    	            mdrawText(c,mensaje,xoffset+(xdesp+16)*xscale,yoffset+(ydesp+64)*yscale);
	            	} else if (instate<4000) {
		                posinicial = update_border(c,colorCARGABG,colorCARGAFG,stream,posinicial,elapsed,orientacion,2168-1313,1710);
	                	mPaint.setColor(colornegro);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
	                 	mPaint.setColor(colorblanco);                
	    	            mdrawText(c," *** http://zxloader.example ***",xoffset+(xdesp+8)*xscale,yoffset+(ydesp+164)*yscale);
	    	            mensaje = "LOADING IMAGE...";
	                    mPaint.setStyle(Paint.Style.FILL);
	    	            c.drawRect(xoffset+(xdesp+16)*xscale-1,yoffset + (ydesp+64)*yscale,xoffset+(xdesp+16+(mensaje.length()*8))*xscale,yoffset + (ydesp+64-8)*yscale, mPaint);
	                 	mPaint.setColor(colornegro);                
	    	            mdrawText(c,mensaje,xoffset+(xdesp+16)*xscale,yoffset+(ydesp+64)*yscale);
	            	} else
	            	if (instate<6000) {
	                	c.drawColor(colorfondo);                	                
	                	mPaint.setColor(colornegro);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
                	 	mPaint.setColor(colorblanco);                
	    	            mdrawText(c," *** http://zxloader.example ***",xoffset+(xdesp+8)*xscale,yoffset+(ydesp+164)*yscale);
	    	            mensaje = "LOADING IMAGE...";
	                    mPaint.setStyle(Paint.Style.FILL);
	    	            c.drawRect(xoffset+(xdesp+16)*xscale-1,yoffset + (ydesp+64)*yscale,xoffset+(xdesp+16+(mensaje.length()*8))*xscale,yoffset + (ydesp+64-8)*yscale, mPaint);
	                 	mPaint.setColor(colornegro);                
	    	            mdrawText(c,mensaje,xoffset+(xdesp+16)*xscale,yoffset+(ydesp+64)*yscale);
	            	} else 
	    			if (instate<8000) {
		                posinicial = update_border(c,colorPILOTBG,colorPILOTFG,ones,posinicial,elapsed,orientacion,2168-1313,2168);
	                	mPaint.setColor(colornegro);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
	                 	mPaint.setColor(colorblanco);                
	    	            mdrawText(c," *** http://zxloader.example ***",xoffset+(xdesp+8)*xscale,yoffset+(ydesp+164)*yscale);
	    	            mensaje = "LOADING IMAGE...";
	                    mPaint.setStyle(Paint.Style.FILL);
	    	            c.drawRect(xoffset+(xdesp+16)*xscale-1,yoffset + (ydesp+64)*yscale,xoffset+(xdesp+16+(mensaje.length()*8))*xscale,yoffset + (ydesp+64-8)*yscale, mPaint);
	                 	mPaint.setColor(colornegro);                
	    	            mdrawText(c,mensaje,xoffset+(xdesp+16)*xscale,yoffset+(ydesp+64)*yscale);
	            	} else if (instate<10000) {
		                posinicial = update_border(c,colorCARGABG,colorCARGAFG,stream,posinicial,elapsed,orientacion,2168-1313,1710);
	                	mPaint.setColor(colornegro);
		                mPaint.setStyle(Paint.Style.FILL);
		                c.drawRect(xoffset+xdesp*xscale,yoffset+ydesp*yscale,xoffset+(xdesp+xtam)*xscale,yoffset+(ydesp+ytam)*yscale, mPaint);                                
	                 	mPaint.setColor(colorblanco);                
	    	            mdrawText(c," *** http://zxloader.example ***",xoffset+(xdesp+8)*xscale,yoffset+(ydesp+164)*yscale);
	    	            mensaje = "LOADING IMAGE...";
	                    mPaint.setStyle(Paint.Style.FILL);
	    	            c.drawRect(xoffset+(xdesp+16)*xscale-1,yoffset + (ydesp+64)*yscale,xoffset+(xdesp+16+(mensaje.length()*8))*xscale,yoffset + (ydesp+64-8)*yscale, mPaint);
	                 	mPaint.setColor(colornegro);                
	    	            mdrawText(c,mensaje,xoffset+(xdesp+16)*xscale,yoffset+(ydesp+64)*yscale);
	            	} else {
	            		// Si la imagen aun no esta lista se repite el ultimo tramo
	            		if (imagencargada) {
	 	            		estado = 5;
		            		posinicial = 0;
		            		instate = 0;
	            		} else {
	            			estado = 4;
		            		posinicial = 0;
		            		instate = 8000;	
	            		}
	            	}	             
	            	break;
	            case 5: // Muestra el spectrogram
	            		                   
	            	try {
	            		if (posinicial<49152) {
	            			posinicial = update_border(c,colorCARGABG,colorCARGAFG,screenstream,posinicial,elapsed,orientacion,2168-1313,1710);
		            		
		            		Rect dst = new Rect((int) (xoffset+xdesp*xscale),(int) (yoffset+ydesp*yscale),(int) (xoffset+(xdesp+xtam)*xscale),(int) (yoffset+(ydesp+ytam)*yscale));
		            		c.drawBitmap(specmono, src, dst, mPaint);
		            		int tercio,alfa,subgrupo,xborra,i;
		            		Rect rectaux;
		            		tercio = posinicial/16384;
		            		
		            		switch (tercio) {
			            		case 0: //Primer tercio de la pantalla
			            			rectaux = new Rect((int) (xoffset+xdesp*xscale),(int) (yoffset+(ydesp+64)*yscale),(int) (xoffset+(xdesp+xtam)*xscale),(int) (yoffset+(ydesp+ytam)*yscale));
				            		mPaint.setColor(colornegro);
			            			c.drawRect(rectaux, mPaint);                                
			            			break;
		            		
			            		case 1://Segundo tercio 
			            			rectaux = new Rect((int) (xoffset+xdesp*xscale),(int) (yoffset+(ydesp+128)*yscale),(int) (xoffset+(xdesp+xtam)*xscale),(int) (yoffset+(ydesp+ytam)*yscale));
				            		mPaint.setColor(colornegro);
			            			c.drawRect(rectaux, mPaint);                                
			            			break;
			            		default:
			            			break;
		            		}
		            		//Actualizacion parcial de grupos de ocho lineas (INCOMPLETAS)			            		
		            		alfa = ((posinicial-tercio*2048*8) / 256) / 8;	
		            		for (i=0;i<8;i++) {
		            			if (alfa<7) {
		            				rectaux = new Rect((int) (xoffset+xdesp*xscale),(int) (yoffset+(ydesp+(tercio*64)+i*8+alfa+1)*yscale),(int) (xoffset+(xdesp+xtam)*xscale),(int) (yoffset+(ydesp+(tercio*64)+i*8+8)*yscale));
			            			mPaint.setColor(colornegro);
			            			c.drawRect(rectaux, mPaint);                                
			            		}
			            	}
			            	//Actualizacion parcial de lineas incompletas
			            	subgrupo = ((posinicial-tercio*2048*8) / 256) % 8;
		            		for (i=subgrupo;i<8;i++){
		            			xborra = 0;
		            			if (i==subgrupo) xborra = posinicial%256;
		            			rectaux = new Rect((int) (xoffset+(xdesp+xborra)*xscale),(int) (yoffset+(ydesp+(tercio*64)+i*8+alfa)*yscale),(int) (xoffset+(xdesp+xtam)*xscale),(int) (yoffset+(ydesp+(tercio*64)+i*8+alfa+1)*yscale));
		            			mPaint.setColor(colornegro);
		            			c.drawRect(rectaux, mPaint);                                
		            		}
		            		
		            		
	            		} else if (posinicial< 55296) {
		            		posinicial = update_border(c,colorCARGABG,colorCARGAFG,screenstream,posinicial,elapsed,orientacion,2168-1313,1710);
		            		Rect dst = new Rect((int) (xoffset+xdesp*xscale),(int) (yoffset+ydesp*yscale),(int) (xoffset+(xdesp+xtam)*xscale),(int) (yoffset+(ydesp+ytam)*yscale));
		            		c.drawBitmap(specmono, src, dst, mPaint);
		            		// Zona de atributos: se descubre la imagen en color
		            		int linea,desp;
		            		linea = (posinicial-49152)/32/8;
		            		desp = ((posinicial-49152)/8) % 32;
		            		if (linea>0) c.drawBitmap(spec, new Rect(0,0,(int) xtam, linea*8), new Rect((int) (xoffset+xdesp*xscale),(int) (yoffset+ydesp*yscale),(int) (xoffset+(xdesp+xtam)*xscale),(int) (yoffset+(ydesp+linea*8)*yscale)), mPaint);
		            		c.drawBitmap(spec, new Rect(0,0,desp*8, (linea+1)*8), new Rect((int) (xoffset+xdesp*xscale),(int) (yoffset+ydesp*yscale),(int) (xoffset+(xdesp+desp*8)*xscale),(int) (yoffset+(ydesp+(linea+1)*8)*yscale)), mPaint);
	            		} else {
	            			estado = 6;
	                		posinicial = 0;
	                		instate = 0;
	            		}
	            	} catch (Exception e) {
	            		if (bmp==null || screenstream==null || specmono==null || spec == null) {
	            			estado = 0;
	            			colorfondo = colorblanco;
		                	instate = 0;
		                	eventoaudio = 0;
		        	        toastshow = false;
	            			actualizar_modo_pantalla(landscapeviewSETTINGS,screenSETTINGS);
	            			sonidoOff();
                            if (fileSETTINGS.compareTo("")!=0 && (imagencargada || firsttime)) {
		            			fn_actual = fileSETTINGS;
		                		lastimagen = -1;
		                		firsttime = false;
		                 	    spTask = new SpectrumizarTask().execute(fn_actual);
	                		}
	            		}	            		
	            	}
	            	break;
	            case 6:
	            	if (instate % 2000 <1000) {
	                	c.drawColor(SpectrumDefaults.SPECTRUM_COLOURS_REDUCED_HALF_BRIGHT[otrocolor]);	            		
	            	} else {
	            		c.drawColor(colorfondo);
	            		otrocolor = r.nextInt(4)+1;

	            	}

	            	
	            	Rect dst = new Rect((int) marcoactualx1,(int) marcoactualy1,(int) marcoactualx2,(int) marcoactualy2);
            		c.drawBitmap(spec, src, dst, mPaint);

            		refreshtime = 20;
            		
            		recargarimagen = true;
            		
	            	if ((marcoinicialx1>marcofinalx1) && (marcofinalx1<marcoactualx1)) marcoactualx1 = marcoactualx1-0.5f;
	            	if ((marcoinicialx1<marcofinalx1) && (marcofinalx1>marcoactualx1)) marcoactualx1 = marcoactualx1+0.5f;

	            	if ((marcoinicialy1>marcofinaly1) && (marcofinaly1<marcoactualy1)) marcoactualy1 = marcoactualy1-0.5f;
	            	if ((marcoinicialy1<marcofinaly1) && (marcofinaly1>marcoactualy1)) marcoactualy1 = marcoactualy1+0.5f;
	            	
	            	if ((marcoinicialx2>marcofinalx2) && (marcofinalx2<marcoactualx2)) marcoactualx2 = marcoactualx2-0.5f;
	            	if ((marcoinicialx2<marcofinalx2) && (marcofinalx2>marcoactualx2)) marcoactualx2 = marcoactualx2+0.5f;

	            	if ((marcoinicialy2>marcofinaly2) && (marcofinaly2<marcoactualy2)) marcoactualy2 = marcoactualy2-0.5f;
	            	if ((marcoinicialy2<marcofinaly2) && (marcofinaly2>marcoactualy2)) marcoactualy2 = marcoactualy2+0.5f;
	            		            	
	            	
	            	if (((marcoinicialx1>marcofinalx1) && (marcofinalx1>=marcoactualx1)) || ((marcoinicialx1<marcofinalx1) && (marcofinalx1<=marcoactualx1))) {
		            	if (((marcoinicialy1>marcofinaly1) && (marcofinaly1>=marcoactualy1)) || ((marcoinicialy1<marcofinaly1) && (marcofinaly1<=marcoactualy1))) {
		            		if (((marcoinicialx2>marcofinalx2) && (marcofinalx2>=marcoactualx2)) || ((marcoinicialx2<marcofinalx2) && (marcofinalx2<=marcoactualx2))) {
		            			if (((marcoinicialy2>marcofinaly2) && (marcofinaly2>=marcoactualy2)) || ((marcoinicialy2<marcofinaly2) && (marcofinaly2<=marcoactualy2))) {
				            		estado = 8;
				            		instate = 0;
				            		pasomovimientoimagen = 0;
		            			}
		            		}
		            	}
	            	}

	            	
	                break;
	            case 8:
	            	refreshtime = 50;
	            	
	            	int x = (int) ((int) ((marcofinalx2-marcofinalx1)*Math.cos(3.0f*pasomovimientoimagen/500.0f))/2.0f);
	            	int y = (int) ((int) ((marcofinaly2-marcofinaly1)*Math.sin(5.0f*pasomovimientoimagen/500.0f))/2.0f);
	            	pasomovimientoimagen++;
	            	
                    Rect dst3 = new Rect((int) marcofinalx1,(int) marcofinaly1,(int) marcofinalx2,(int) marcofinaly2);
                    c.drawBitmap(spec, src, dst3, mPaint);
	            	if (frameshowSETTINGS==1) {
		                Rect dst4 = new Rect(marcofotox1+x,marcofotoy1+y,marcofotox2+x,marcofotoy2+y);
		                c.drawRect(dst4, mPaint);
		                Rect src4 = new Rect(0,0,bmp.getWidth(),bmp.getHeight());
		                
		                Rect dst5 = new Rect(fotox1+x,fotoy1+y,fotox2+x,fotoy2+y);

		                mPaint.setColor(colorblanco);

		                c.drawBitmap(bmp, src4, dst5, mPaint);
		                
		                mPaint.setColor(colornegro);
	            	}
	            	break;
        	}

        }

        private byte outstream(byte[] stream, int pos) {
            byte powerbyte = (byte) (stream[pos/8] & (256>>((pos%8)+1)));
            if (powerbyte==0) return 0;
            else return 1;
        }
        
        int update_border(Canvas c, int bgcolor, int fgcolor, byte[] stream, int posinicial, float elapsed, int orientacion, int zerolength, int onelength) {
        	int limitelineas = 248;
       	 
        	int xscreen,yscreen;
	        int delta,aux;
	        int tipo;
	        boolean fintrama = false;
	        boolean finalizostream = false;
	        
	        mPaint.setColor(bgcolor);
	        mPaint.setStrokeWidth(1);
	        // Ciclos de reloj transcurridos a 3.5 MHz
	        delta = (int) ((3500000*elapsed) / 1000);

	        // fin de stream	        
	        if ((posinicial)>=((stream.length)*8)) {
	        	finalizostream = true;
	        	posinicial = 0;
	        }
	        
	        c.drawColor(bgcolor);
	        // Avanza los bits emitidos durante el tiempo transcurrido
	        while (true) {
	        	if (outstream(stream,posinicial)==1) aux = onelength;
	        	else aux = zerolength;
	        	if (delta<aux) break;
	        	delta = delta - aux;
	        	posinicial++;
	            if ((posinicial)>=((stream.length)*8)) {
	            	finalizostream = true;
	            	posinicial = 0;
	            }	        	
	        }
	        
	        int pos = posinicial;
        	xscreen = 0;
	        yscreen = 0;
	        
	        if (outstream(stream,posinicial)>0) aux = onelength/2;
	        else aux = zerolength/2;
	        
	        if (delta>aux) {
	        	delta = delta - aux;
	        	tipo = 1;
	        } else {
	        	delta = aux;
	        	tipo = 0;
	        }

	        // Pinta las franjas del borde recorriendo el stream hacia atras
	        do {
	        	if (delta < (244-xscreen)) {
	        		if (tipo==0) {
	        			rectangulo(c,orientacion,xscreen,yscreen,xscreen+delta,yscreen,fgcolor);
	        		}
	        		xscreen = xscreen + delta;
	        	} else {
	        		if (tipo==0) {
	        			rectangulo(c,orientacion,xscreen,yscreen,244,yscreen,fgcolor);
	        		}
	        		delta = delta - (244-xscreen);
	        		xscreen = 0;
	        		yscreen++;
	        		// rellenamos las lineas enteras
	        		int lineas = delta / 244;
	        		if (tipo==0) {
	        			rectangulo(c,orientacion, xscreen, yscreen, 244, yscreen+lineas, fgcolor);
	        		}
	        		delta = delta - (244*lineas);
	        		yscreen = yscreen + lineas;
	        		if (tipo==0) {
	        			rectangulo(c,orientacion,xscreen,yscreen, delta, yscreen,fgcolor);
	        		}
	        		xscreen = xscreen + delta;
	        		// Si hemos rebasado, paramos
	        		if ((yscreen)>limitelineas) {
	        			fintrama = true;
	        		}
	        	}
	        	if (tipo==1) tipo = 0;
	        	else tipo = 1;

	        	pos = pos - 1;
	        	if (pos>=0) {
	        		if (outstream(stream,pos)>0 && outstream(stream,pos+1)>0) delta = onelength;
	        		else if (outstream(stream,pos)==0 && outstream(stream,pos+1)==0) delta = zerolength;
	        		else delta = (zerolength/2)+(onelength/2)+1;
	        	} else fintrama = true;
	        } while (!fintrama);

            if (finalizostream) {
            	posinicial = ((stream.length)*8);
            }

	        return posinicial;
        }

        void rectangulo (Canvas c, int orientacion, int x1, int y1, long x2, int y2,   int color) {
	        float x2px = (xtam+xdesp)/224*x2;

        	mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.FILL);
            if (y1==y2) {
                c.drawRect(xoffsetR+xscaleR*x1, yoffsetR+yscaleR*y1, xoffsetR+xscaleR*x2px, yoffsetR+yscaleR*(y2+1), mPaint);
            } else {
                c.drawRect(xoffsetR+xscaleR*x1, yoffsetR+yscaleR*y1, xoffsetR+xscaleR*x2px, yoffsetR+yscaleR*y2, mPaint);
            }
		}

		void drawTouchPoint(Canvas c) {
            if (mTouchX >=0 && mTouchY >= 0) {
                cambiarEstado();
            }
        }
                
		private void cambiarEstado() {
            switch (estado) {
	            case 0: estado = 1;
	            		instate = 0;
						posinicial = 0;
	                	break;
	            case 8: estado = 0;
        			colorfondo = colorblanco;
                	instate = 0;
                	eventoaudio = 0;
        	        toastshow = false;
        			actualizar_modo_pantalla(landscapeviewSETTINGS,screenSETTINGS);
        	        break;
	            default:
	            	break;
            }
		}


		void actualizar_modo_pantalla (int modo, int scale) {
            float border = 0.0f;
            
            switch (scale) {
				case 0: 	border = 0.10f;
							break;
				case 1: 	border = 0.06f;
							break;
				case 2: 	border = 0.0f;
							break;
		    }

        	switch (modo) {
	        	case 0:
				
					if (mWidth>mHeight) {					
		                xoffset = 0+mWidth*border;
		                yoffset = 0+mHeight*border;
		                xlimit = mWidth-mWidth*border;
		                ylimit = mHeight-mHeight*border;
	                
		                orientacion = 0;
			            xscaleR = (mWidth/(xtam+2*xdesp));
		                yscaleR = (mHeight/(ytam+2*ydesp));

		                xoffsetR = 0;
		                yoffsetR = 0;

		                marcofinalx1 = 0;
		                marcofinaly1 = 0;
		                marcofinalx2 = mWidth;
		                marcofinaly2 = mHeight;
					} else {
		                // Pantalla girada
		                xoffset = (-mHeight)+(mHeight*border);
		                yoffset = 0+(mWidth*border);
		                xlimit = -mHeight*border;
		                ylimit = mWidth-mWidth*border;
		                
		                orientacion = 1;
			            xscaleR = (mHeight/(xtam+2*xdesp));
		                yscaleR = (mWidth/(ytam+2*ydesp));

		                	
		                xoffsetR = -mHeight;
		                yoffsetR = 0;

		                marcofinalx1 = -mHeight;
		                marcofinaly1 = 0;
		                marcofinalx2 = 0;
		                marcofinaly2 = mWidth;
					}
                break;
	        	case 1:
	        		if (mHeight>mWidth) {					
		                xoffset = (mWidth*border);
		                yoffset = (mHeight*border);
		                xlimit = mWidth-mWidth*border;
		                ylimit = mHeight-mHeight*border;
	                
		                orientacion = 0;
			            xscaleR = (mWidth/(xtam+2*xdesp));
		                yscaleR = (mHeight/(ytam+2*ydesp));

		                xoffsetR = 0;
		                yoffsetR = 0;

		                marcofinalx1 = 0;
		                marcofinaly1 = 0;
		                marcofinalx2 = mWidth;
		                marcofinaly2 = mHeight;
					} else {
		                // Pantalla girada
		                xoffset = (-mHeight)+(mHeight*border);
		                yoffset = 0+(mWidth*border);
		                xlimit = -mHeight*border;
		                ylimit = mWidth-mWidth*border;
		                
		                orientacion = 1;
			            xscaleR = (mHeight/(xtam+2*xdesp));
		                yscaleR = (mWidth/(ytam+2*ydesp));

		                	
		                xoffsetR = -mHeight;
		                yoffsetR = 0;

		                marcofinalx1 = -mHeight;
		                marcofinaly1 = 0;
		                marcofinalx2 = 0;
		                marcofinaly2 = mWidth;
					}
        			break;
	        	case 2:
	                xoffset = mWidth*border;
	                yoffset = mHeight*border;
	                xlimit = mWidth-mWidth*border;
	                ylimit = mHeight-mHeight*border;
                    
	                orientacion = 0;
		            xscaleR = (mWidth/(xtam+2*xdesp));
	                yscaleR = (mHeight/(ytam+2*ydesp));

	                xoffsetR = 0;
	                yoffsetR = 0;

	                marcofinalx1 = 0;
	                marcofinaly1 = 0;
	                marcofinalx2 = mWidth;
	                marcofinaly2 = mHeight;
	                break;
	                
        	}
    		
            xscale = ((xlimit-xoffset)/(xtam+2*xdesp));
            yscale = ((ylimit-yoffset)/(ytam+2*ydesp));

            if (yscale<xscale) mPaint.setTextSize(yscale*8);
            else mPaint.setTextSize(xscale*8);
            
            marcoinicialx1 = (int) (xoffset+(xdesp)*xscale);
            marcoinicialy1 = (int) (yoffset+(ydesp)*yscale);
            marcoinicialx2 = (int) (xoffset+(xdesp+xtam)*xscale);
            marcoinicialy2 = (int) (yoffset+(ydesp+ytam)*yscale);
            
            marcoactualx1 = marcoinicialx1; 
            marcoactualy1 = marcoinicialy1;
            marcoactualx2 = marcoinicialx2;
            marcoactualy2 = marcoinicialy2;
            
            minifotosizex = (Math.abs(marcoinicialx1-marcofinalx2)/3);
            minifotosizey = (Math.abs(marcoinicialy1-marcofinaly2)/3);
        	
            if (minifotosizex>minifotosizey) {
            	minifotosizey = minifotosizex*(ytam/xtam);
            } else {
            	minifotosizex  = minifotosizey*(ytam/xtam);
            }

            if (marcofinalx1>marcoinicialx1) {
	            fotox2 = (int) (marcofinalx1-4);
            	fotox1 = (int) (marcofinalx1-minifotosizex+4);
            	marcofotox2 = (int) (marcofinalx1);
            	marcofotox1 = (int) (marcofinalx1-minifotosizex);
            } else {
	            fotox2 = (int) (marcofinalx1+minifotosizex-4);
            	fotox1 = (int) (marcofinalx1+4);
            	marcofotox2 = (int) (marcofinalx1+minifotosizex);
            	marcofotox1 = (int) (marcofinalx1);
            }
            
            if (marcofinaly1>marcoinicialy1) {
	            fotoy1 = (int) (marcofinaly1-4);
            	fotoy2 = (int) (marcofinaly1-minifotosizey+4);
            	marcofotoy1 = (int) (marcofinaly1);
            	marcofotoy2 = (int) (marcofinaly1-minifotosizey);
            } else {
	            fotoy1 = (int) (marcofinaly1+4);
            	fotoy2 = (int) (marcofinaly1+minifotosizey-4);
            	marcofotoy1 = (int) (marcofinaly1);
            	marcofotoy2 = (int) (marcofinaly1+minifotosizey);
            }        
        }



		private void modo_de_carga() {
            switch (loadSETTINGS) {
	        	case 0: //BORDE FONDO ORIGINAL BLUELAKE
					colorPILOTBG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[5];
					colorPILOTFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[2];
					colorCARGABG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[6];
					colorCARGAFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[1];
	        		colorblanco = 0xFFBDBDBD;
	        		colornegro = 0xFF000000;
					break;
				case 1://BORDE FONDO ALTERADO GREEN
					colorPILOTBG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[3];
					colorPILOTFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[4];
					colorCARGABG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[4];
					colorCARGAFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[3];
	        		colorblanco = 0xFF00FF00;
	        		colornegro = 0xFF0000FF;
					break;
				case 2: //BORDE FONDO NEGRO
					colorPILOTBG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[7];
					colorPILOTFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[0];
					colorCARGABG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[7];
					colorCARGAFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[0];
		        	colorblanco = 0xFF000000;
		        	colornegro = 0xFFBDBDBD;
					break;
				case 3:
					colorPILOTBG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[1];
					colorPILOTFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[0];
					colorCARGABG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[2];
					colorCARGAFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[4];
	        		colorblanco = 0xFF0A0A0A;
	        		colornegro = 0xFFB0B0B0;
					break;
				case 4:
					colorPILOTBG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[5];
					colorPILOTFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[4];
					colorCARGABG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[7];
					colorCARGAFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[6];
		        	colorblanco = 0x80AA8844;
					colornegro = 0xFFC0D0E0;
					break;

				case 5:
					colorPILOTBG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[7];
					colorPILOTFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[1];
					colorCARGABG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[1];
					colorCARGAFG = SpectrumDefaults.SPECTRUM_COLOURS_BRIGHT[5];
		        	colorblanco = 0x50FFFFFF;
					colornegro = 0xFF000000;
					break;
            }
            if (estado>1) {
                colorfondo = colorPILOTBG;
            } else {
            	colorfondo = colorblanco;
            }
			
		}

		private void modo_de_vibracion () {
            switch (shakeSETTINGS) {
	        	case 0:
					shakehardness = 16.0f;
					break;
				case 1:
					shakehardness = 8.0f;
					break;
				case 2:
					shakehardness = 4.0f;
					break;
				case 3:
					shakehardness = 2.0f;
					break;
            }
		}

		
		// Genera el bitmap Spectrum, el stream de pantalla y la version monocroma
		 public void spectrumizar (String fn) {

				int dstWidth = 256;
				int dstHeight = 192;
				
				boolean conversionok = false;
			 
			 if (fn_actual.compareTo("")!=0) {
				 try {
					 InputStream in = new FileInputStream(fn);
					 // First decode with inJustDecodeBounds=true to check dimensions
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 options.inJustDecodeBounds = true;
					 BitmapFactory.decodeStream(in , null, options);
					 in.close();
					 
					 int inWidth = options.outWidth;
					 int inHeight = options.outHeight;
					 
					 InputStream in1 = new FileInputStream(fn);
					 
					 // Calculate inSampleSize (not power of two)
					 options = new BitmapFactory.Options();
					 options.inSampleSize = Math.max(inWidth / dstWidth, inHeight / dstHeight);

					 // Decode bitmap with inSampleSize set
					 Bitmap roughBitmap = BitmapFactory.decodeStream(in1, null, options);
					 in1.close();
					 if (roughBitmap == null) throw new IOException("Not a picture: " + fn);
				   	 
				   		 Matrix m = new Matrix();
					        RectF inRect = new RectF(0, 0, roughBitmap.getWidth(), roughBitmap.getHeight());
					        RectF outRect = new RectF(0, 0, dstWidth, dstHeight);
					        m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
					       
					        float[] values = new float[9];
					        m.getValues(values);

					        // resize bitmap
					        bmp = Bitmap.createScaledBitmap(roughBitmap, (int) (roughBitmap.getWidth() * values[0]), (int) (roughBitmap.getHeight() * values[4]), true);
					 conversionok = true;
			    
				 } catch (IOException e) {
				     Log.e("Image", e.getMessage(), e);
				 }

			 } 
			 
			 
			 // Load spectrumizator demo image
			 if ((fn_actual.compareTo("")==0) || (conversionok==false)) {
				 switch (numimagen) {
	        		case 0: bmp = BitmapFactory.decodeResource(res, R.drawable.blueangelzx, options);
	        				break;
	        		case 1: bmp = BitmapFactory.decodeResource(res, R.drawable.homerzx, options);
        					break;
	        		case 2: bmp = BitmapFactory.decodeResource(res, R.drawable.mustangzx, options);
        					break;
	        		case 3: bmp = BitmapFactory.decodeResource(res, R.drawable.musicazx, options);
        					break;
	        		case 4: bmp = BitmapFactory.decodeResource(res, R.drawable.ilove80szx, options);
        					break;
	        		case 5: bmp = BitmapFactory.decodeResource(res, R.drawable.motozx, options);
        					break;
					case 6: bmp = BitmapFactory.decodeResource(res, R.drawable.catfacezx, options);
        					break;
					case 7: bmp = BitmapFactory.decodeResource(res, R.drawable.batmanzx, options);
        					break;
					case 8: bmp = BitmapFactory.decodeResource(res, R.drawable.sirushozx, options);
        					break;
					case 9: bmp = BitmapFactory.decodeResource(res, R.drawable.shuttlezx, options);
        					break;
					case 10: bmp = BitmapFactory.decodeResource(res, R.drawable.spongebobzx, options);
							break;
					case 11: bmp = BitmapFactory.decodeResource(res, R.drawable.spectrumzx, options);
							break;
					case 12: bmp = BitmapFactory.decodeResource(res, R.drawable.dogfacezx, options);
							break;
					case 13: bmp = BitmapFactory.decodeResource(res, R.drawable.belluccizx, options);
							break;
					case 14: bmp = BitmapFactory.decodeResource(res, R.drawable.velalatinazx, options);
							break;
			    	}
			 	}

			 if (bmp!=null) {
				 OptionsObject.setColourMode(new FullPaletteStrategy());
				 OptionsObject.setBrightness(-0.4f);
				 
				 BufferedImage bufimg = new BufferedImage(bmp);
				 ScalingObject so = OptionsObject.getZXDefaultScaling();
				 if (OptionsObject.getScaling() != OptionsObject.getScalings()[0]) {
					 	so = OptionsObject.getScaling();
			     }
				 WorkProcessor wp = new WorkProcessor();			
				 BufferedImage original = wp.preProcessImage(bufimg,so);
				 BufferedImage aux = wp.convertImage(original);
				 
				 spec = aux.toBitmap();
				 screenstream = wp.convertScreen(aux,true);
				 
				 // Version monocroma a partir de los bits de pantalla (orden de memoria del Spectrum)
				 BufferedImage bimono = new BufferedImage(256,192);
				 int tercio,x,y;
				 for (int i=0;i<(256*192);i++) {
					 x = i % 256;
					 tercio = i/16384;
					 y = ((i-tercio*2048*8) / 256 % 8 * 8)+((i-tercio*2048*8) / 256 / 8)+tercio*64;
				     if (outstream(screenstream,i) == 1) bimono.setRGB(x, y, colorblanco); else bimono.setRGB(x, y, colornegro);
				 }
				 specmono = bimono.toBitmap();
			 } 
		 	
		 }		


		 private short[] trackpulse(float mslength, float mspulselength) {
	        int bufferlength = (int) (mslength/1000.0f*sampleRate);
	        short[] buffer = new short[bufferlength];
	        float t = 0;
	        boolean pulsestate = true;
	        for(int i = 0; i < bufferlength; i++){
			     if (pulsestate) { 
			    	 buffer[i] = (short) VOLUMEN;  // higher amplitude increase volume
			     } else {
			    	 buffer[i] = (short) -VOLUMEN;  // higher amplitude increase volume
			     }
			     t += 1000.0f/sampleRate;
			     if (t>mspulselength) {
			    	if (pulsestate) pulsestate = false;
			    	else pulsestate = true;
			        t -= mspulselength;
			     }
			 }
	        return buffer;
		 } 
		 
	    
		 private short[] bufferPilot() {
			 return (trackpulse(3000.0f, 0.6194286f));
		 }
		 
		 private short[] randomArray(int maxms) {
			 int ms=0;
			 int tipo = 1;
			 short[] bufftotal = null;
			 short[] buffaux;
			 int duracion = 0;
			 
	         while (ms<maxms) {
	        	 if (tipo == 1) {
	        		 duracion = (int) (102600000/3.5E06f);
	        		 buffaux = trackpulse(duracion,0.48857144f);
				 } else {
	        		 duracion = (int) (51300000/3.5E06f);
	        		 buffaux = trackpulse(duracion,0.24428572f);
				 }
	        	 if (bufftotal!=null) {
	        		 bufftotal = concatenate(bufftotal,buffaux);
	        	 } else {
	        		 bufftotal = buffaux;
	        	 }
	             ms = ms + duracion;
		         tipo = r.nextInt(2);
	         }
	         
			 return bufftotal;
	    }
		 
		
	    private void playPilot() {
	        if ((RingModeReceiver == AudioManager.RINGER_MODE_NORMAL) && (soundEfectSETTINGS<10)){
	        	pilot.pause();
	            pilot.reloadStaticData();
	            pilot.play();
	        }
	    }
	    
	    private void stopPilot() {
	    	pilot.pause();
	    }
	    
	    private void playCabecera() {
	        if ((RingModeReceiver == AudioManager.RINGER_MODE_NORMAL) && (soundEfectSETTINGS<10)){
	        	cabecera.pause();
	            cabecera.play();
	        }
	    }
	    
	    private void stopCabecera() {
	    	cabecera.pause();
	    }

	    private void playTrack() {
	        if ((RingModeReceiver == AudioManager.RINGER_MODE_NORMAL) && (soundEfectSETTINGS<10)){
	        	track.play();
	        }
	    }

	    private void stopTrack() {
		   	 track.pause();
		}

		public short[] concatenate (short[] a, short[] b) {
			 int aLen = a.length;
			 int bLen = b.length;
			 short[] c= new short[aLen+bLen];
			 System.arraycopy(a, 0, c, 0, aLen);
			 System.arraycopy(b, 0, c, aLen, bLen);
			 return c;
		 }
		 
		 
	    private class SpectrumizarTask extends AsyncTask<String, Void, Integer> {
	         @Override
	    protected Integer doInBackground(String... file) {
	             imagencargada = false;
	           	 spectrumizar(file[0]);
	             imagencargada = true;
	             return 0;

	        	}
	     }

    }
}
