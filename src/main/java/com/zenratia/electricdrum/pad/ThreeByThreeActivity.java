/*
 * Runs a nine-pad drum screen where each pad plays its own raw sound clip while held and stops it
 * on release. A record button captures the microphone to a timestamped 3GP file on external
 * storage, then opens a dialog to play back, keep or delete the take. The shared field flag marks
 * an active recording, and the Home and back exits refuse to leave while it is set. Music volume
 * is raised to maximum on creation and restored by each exit path. Each resume runs an ad consent
 * check that may load a banner and an interstitial, and closing a shown interstitial leaves the
 * screen.
 */
package com.zenratia.electricdrum.pad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ThreeByThreeActivity extends Activity{
	
	/**
	 * Each of player1 to player9 belongs to one pad and holds the clip from that pad's latest
	 * press. play holds playback of the recorded take in the review dialog, and StopPlayback sets
	 * it back to null.
	 */
	MediaPlayer player1,player2,player3,player4,player5,player6,player7,player8,player9,play;
	Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9;
	/**
	 * play1 is looked up again each time a review dialog opens, and the playback completion
	 * listener resets its tag and image.
	 */
	ImageView Frame,Record,Home,play1;

    private MediaRecorder myRecorder;
    /**
     * Path of the most recent take; StartRecord writes it, and the dialog's play and cancel
     * handlers read it. It stays null until the first recording starts.
     */
    private String outputFile = null;
    /**
     * True from the start of StartRecord until StopRecord runs or a failed start clears it; Home
     * and onBackPressed both check it.
     */
    Boolean flag = false;
	
	/**
	 * Set only when external storage is mounted; StartRecord builds its path from the storage root
	 * on its own and does not read this field.
	 */
	File folder;
	/**
	 * Read once per creation; when true, each pad press also sets its clip to loop until the
	 * finger lifts.
	 */
	Boolean looping;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_three_three);
		
		// All setup runs inside one try whose catch is empty, so an exception partway through
		// leaves the later listeners unattached and shows no message.
		try {
			looping = PreferencesValue.getBoolean(PreferencesValue.ITEM_NAME_KEY, this);
			
			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	        // For example, with music at 5 of a maximum of 15, the next line sets it to 15, and
	        // leaving the screen sets it back to 5.
	        originalVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        // Forces music volume to maximum; the prior level is kept in originalVolume and
	        // restored when the screen is left, by BackScreen or by Frame.
	        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0); 
	        
	        flag = false;
	        
	    	btn1 = findViewById(R.id.btn1);
	    	btn2 = findViewById(R.id.btn2);
	    	btn3 = findViewById(R.id.btn3);
	    	btn4 = findViewById(R.id.btn4);
	    	btn5 = findViewById(R.id.btn5);
	    	btn6 = findViewById(R.id.btn6);
	    	btn7 = findViewById(R.id.btn7);
	    	btn8 = findViewById(R.id.btn8);
	    	btn9 = findViewById(R.id.btn9);
	    	
	    	Home = findViewById(R.id.btn_home);
	    	Record = findViewById(R.id.btn_record);
	    	Frame = findViewById(R.id.btn_frm);
	    	
	    	String state = Environment.getExternalStorageState();

            // When storage is missing, only a toast is shown; the pads still work, and recording
            // reaches StartRecord, where a failure goes to the caller's catch.
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(ThreeByThreeActivity.this, "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
            } else {
                    // This directory name matches the "/ElectricDrumpPad/" segment StartRecord
                    // uses; mkdir creates only this last level under the storage root.
                    folder = new File(Environment.getExternalStorageDirectory() 
                                    + File.separator + "ElectricDrumpPad");
                    // create folder if it does not exist.
                    if (!folder.exists()) {
                            folder.mkdir();
                    }
            }
	        
	        // Record toggles on its view tag: "Record" starts a take, and any other tag stops it
	        // and opens the review dialog. The tag must already be set by the layout, because
	        // getTag().toString() is called on every tap.
	        Record.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Frame and Home are disabled on both taps. They stay disabled through
					// recording and the dialog, and are enabled again only by a failed start,
					// save, or cancel.
					Frame.setEnabled(false);
					Frame.setImageResource(R.drawable.frame_disabled);
					Home.setEnabled(false);
					Home.setImageResource(R.drawable.home_disabled);
					
					if(Record.getTag().toString().equals("Record")) {
						//Recording
                        try {
                        	StartRecord();
                		} catch (Exception e1) {
                			e1.printStackTrace();
                			// Nothing is recording: the screen goes back to idle, tag still "Record".
                			flag = false;
                			Toast.makeText(getApplicationContext(), "Could not start recording", Toast.LENGTH_SHORT).show();
                			Frame.setEnabled(true);
                			Frame.setImageResource(R.drawable.frame);
                			Home.setEnabled(true);
                			Home.setImageResource(R.drawable.home);
                			return;
                		}
                        // The tag flips to "End" once recording has started, so the next tap goes
                        // through StopRecord.
                        Record.setTag("End");
                        Record.setImageResource(R.drawable.stop);
					} else {
						StopRecord();
                    	
                    	// The review dialog opens right after StopRecord, so the take is already
                    	// finalized when play is tapped.
                    	final Dialog dialog = new Dialog(ThreeByThreeActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_with_cancle);
                        dialog.getWindow().setBackgroundDrawable(
                                	           new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        dialog.show();
                        // With cancelable false, back or an outside touch cannot close the dialog;
                        // only save or cancel dismisses it, and both enable Frame and Home again.
                        dialog.setCancelable(false);
                        
                        play1 = dialog.findViewById(R.id.play);
        			    final ImageView save = dialog.findViewById(R.id.save);
        			    final ImageView cancle = dialog.findViewById(R.id.cancle);
        			    
        			    play1.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The dialog's play image toggles on its own tag, "play" or
								// "stop", which dialog_with_cancle must supply.
								if(play1.getTag().toString().equals("play")) {
									//Start Playback
                                    try {
										// If StartPlayback throws, the error is only printed and
										// the tag still becomes "stop", so the next tap goes
										// through StopPlayback.
										StartPlayback();
									} catch (Exception e) {
										e.printStackTrace();
									}
									play1.setTag("stop");
									play1.setImageResource(R.drawable.stop1);
								} else {
									//Stop Playback
									StopPlayback();
								 	
									play1.setTag("play");
									play1.setImageResource(R.drawable.play);
								}
							}
						});
        			    
        			    // Save keeps the file at outputFile and only stops playback; the empty
        			    // catch makes any failure here silent.
        			    save.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
							    try {
							    	StopPlayback();
									dialog.dismiss();
									
									Frame.setEnabled(true);
									Frame.setImageResource(R.drawable.frame);
									Home.setEnabled(true);
					    			Home.setImageResource(R.drawable.home);
								} catch (Exception e) {
								}
							}
						});
        			    
        			    cancle.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The take is deleted before playback is stopped, so a file that
								// is still playing is removed first.
								File file = new File(outputFile);
								if(file != null) {
									file.delete();
								}
								
								StopPlayback();
								dialog.dismiss();
								
								Frame.setEnabled(true);
								Frame.setImageResource(R.drawable.frame);
								Home.setEnabled(true);
				    			Home.setImageResource(R.drawable.home);
							}
						});
                        
                        // The tag and image are reset while the dialog is still up, so the next
                        // tap on Record after dismissal starts a new take.
                        Record.setTag("Record");
                        Record.setImageResource(R.drawable.rec);
					}
				}

				// Sets flag before anything can fail; if prepare or start throws, the caller clears
				// it again.
				private void StartRecord() throws Exception {
					flag = true;
					
					Toast.makeText(getApplicationContext(), "Start Recording", Toast.LENGTH_SHORT).show();

                    // Releases a recorder left over from an earlier take before a new one is
                    // built.
                    if (myRecorder != null) {
                    	myRecorder.release();
                    }
                    
                    // Second-resolution stamp, e.g. 20240101_093005.3gp; two recordings started in
                    // the same second share a name and the later one overwrites.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() 
                    				 + "/ElectricDrumpPad/" + timeStamp + ".3gp";
                    
                    // MediaRecorder needs its setters in this order: source, then format, then
                    // encoder, then output file, then prepare and start. It throws
                    // IllegalStateException when the order is broken.
                    myRecorder = new MediaRecorder();
                    myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    // The container is 3GP with AAC audio, as the ".3gp" name says.
                    myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    myRecorder.setOutputFile(outputFile);

                    myRecorder.prepare();
                    myRecorder.start();
				}

				private void StopRecord() {
					try {
						flag = false;
						// stop() throws if little or no audio was captured; the catch then skips
						// the toast but still releases the recorder, and flag is already false.
						myRecorder.stop();
                        myRecorder.release();
                        
                        Toast.makeText(getApplicationContext(), 
                                    "Stop Recording", Toast.LENGTH_SHORT).show();						
					} catch (Exception e) {
						myRecorder.release();
					}
				}
				
				// Any player from an earlier playback is stopped and released first. The new one
				// prepares synchronously on the UI thread before it starts.
				private void StartPlayback() throws Exception {
					
					if(play != null) {
						play.stop();
						play.release();
					}
					
					play = new MediaPlayer();
					play.setDataSource(outputFile);
					play.prepare();
					play.start();
					
					// On completion only the button is reset to "play"; the player itself is
					// released later by StopPlayback.
					play.setOnCompletionListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							play1.setTag("play");
							play1.setImageResource(R.drawable.play);
						}
					});
				}

				// Nulling play makes repeated calls harmless, for example when save runs after
				// playback was already stopped.
				private void StopPlayback() {
					
					if(play != null) {
						play.stop();
						play.release();
						play = null;
					}
				}
			});
	        
	        // Every pad follows the same pattern. ACTION_DOWN releases that pad's previous player,
	        // creates a fresh one from its raw clip, starts it, and makes it loop if looping is
	        // true. ACTION_UP or ACTION_CANCEL stops and releases it. Returning false leaves the
	        // event to the Button too, so it keeps its pressed state, and because the Button
	        // consumes DOWN, later events for the same touch arrive here.
	        btn1.setOnTouchListener(new View.OnTouchListener() {  
	            
            public boolean onTouch(View v, MotionEvent event) {
            
              switch (event.getAction()) {
                  case MotionEvent.ACTION_DOWN:
  
                	// Releasing first keeps a quick second press from stacking a second copy of
                	// this clip on top of the first.
                	if(player1 != null) {
                  		player1.release();
			        	player1 = null;
                  	}
                	
                    // MediaPlayer.create returns a player that is already prepared, so start can
                    // follow directly.
                    player1 = MediaPlayer.create(getApplicationContext(), R.raw.b2);  
   			     
   			     	player1.setVolume(100,100);
   			     	player1.start();
   			     	
   			        // Looping is set after start; with looping on, the clip repeats until the UP
   			        // or CANCEL branch stops it.
   			        if(looping) {
   			        	player1.setLooping(true);
   			        	}
   			        
                    
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
			        // The released player stays in player1 until the next DOWN, which calls
			        // release on it again before replacing it.
			        player1.stop();
			        player1.release();
			        break;
              }
              
              return false;
            }
          });  
	        
	        // Same press-to-play pattern as the first pad, without the setVolume call.
	        btn2.setOnTouchListener(new View.OnTouchListener() {  
	            
	            public boolean onTouch(View v, MotionEvent event) {
	            
	              switch (event.getAction()) {
	                  case MotionEvent.ACTION_DOWN:
	                	  
	       			     	if(player2 != null) {
	       			     		player2.release();
	       			     		player2 = null;
	                      }
	        			     
					     	player2 = MediaPlayer.create(getApplicationContext(), R.raw.sylenth1);
					     	player2.start();
					     	if(looping)
					     		player2.setLooping(true);
	                    
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
				        player2.stop();
				        player2.release();
				        break;
	              }
	              
	              return false;
	            }
           });  
	        
	        // Same pattern as the second pad, with its own clip in player3.
	        btn3.setOnTouchListener(new View.OnTouchListener() {  
	            
	            public boolean onTouch(View v, MotionEvent event) {
	            
	              switch (event.getAction()) {
	                  case MotionEvent.ACTION_DOWN:
	                	  
	       			     	if(player3 != null) {
	       			     		player3.release();
	       			     		player3 = null;
	    					}
	        			     
					     	player3 = MediaPlayer.create(getApplicationContext(), R.raw.sylenth2);
					     	player3.start();
					     	if(looping)
					     		player3.setLooping(true);
	                    
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
				        player3.stop();
				        player3.release();
				        break;
	              }
	              
	              return false;
	            }
	          }); 
	        
	        // Same pattern as the second pad, with its own clip in player4.
	        btn4.setOnTouchListener(new View.OnTouchListener() {  
	            
	            public boolean onTouch(View v, MotionEvent event) {
	            
	              switch (event.getAction()) {
	                  case MotionEvent.ACTION_DOWN:
	
	       			     	if(player4 != null) {
	       			     		player4.release();
	       			     		player4 = null;
	                    	}
	        			     
					     	player4 = MediaPlayer.create(getApplicationContext(), R.raw.c1);
					     	player4.start();
					     	if(looping)
					     		player4.setLooping(true);
	                    
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
				        player4.stop();
				        player4.release();
				        break;
	              }
	              
	              return false;
	            }
	          }); 
	        
	        // Same pattern again for player5; each pad owns exactly one player field.
	        btn5.setOnTouchListener(new View.OnTouchListener() {  
	            
	            public boolean onTouch(View v, MotionEvent event) {
	            
	              switch (event.getAction()) {
	                  case MotionEvent.ACTION_DOWN:
	                	  
	       			     	if(player5 != null) {
	       			     		player5.release();
	       			     		player5 = null;	
                       }
	                	
	        			     		player5 = MediaPlayer.create(getApplicationContext(), R.raw.h1);
							     	player5.start();
							     	if(looping)
							     		player5.setLooping(true);
	                    
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
				        player5.stop();
				        player5.release();
				        break;
	              }
	              
	              return false;
	            }
	          }); 
	        
	        // Same pattern again for player6.
	        btn6.setOnTouchListener(new View.OnTouchListener() {  
	            
	            public boolean onTouch(View v, MotionEvent event) {
	            
	              switch (event.getAction()) {
	                  case MotionEvent.ACTION_DOWN:
	                  
	        			     	if(player6 != null) {
	        			     		player6.release();
	        			     		player6 = null;
                        }
	                	
	        			     		player6 = MediaPlayer.create(getApplicationContext(), R.raw.sylenth3);
							     	player6.start();
							     	if(looping)
							     		player6.setLooping(true);
	                    
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
				        player6.stop();
				        player6.release();
				        break;
	              }
	              
	              return false;
	            }
	          }); 
	        
	        // Same pattern again for player7.
	        btn7.setOnTouchListener(new View.OnTouchListener() {  
	            
	            public boolean onTouch(View v, MotionEvent event) {
	            
	              switch (event.getAction()) {
	                  case MotionEvent.ACTION_DOWN:
                                
           			     	if(player7 != null) {
           			     		player7.release();
           			     		player7 = null;
	                      }
	                	
	        			     player7 = MediaPlayer.create(getApplicationContext(), R.raw.c2);
	        			     player7.start();
	        			     if(looping)
	        			    	 player7.setLooping(true);
	                    
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
	                	player7.stop();
	                    player7.release();
				        break;
	              }
	              
	              return false;
	            }
	          }); 
	        
	        // Same pattern again for player8.
	        btn8.setOnTouchListener(new View.OnTouchListener() {  
	            
	            public boolean onTouch(View v, MotionEvent event) {
	            
	              switch (event.getAction()) {
	                  case MotionEvent.ACTION_DOWN:
	                                
	               			     	if(player8 != null) {
	               			     		player8.release();
	               			     		player8 = null;
	               			     	}
	                	
	        			     		player8 = MediaPlayer.create(getApplicationContext(), R.raw.c4);
	        			     		player8.start();
	        			     		if(looping)
	        			     			player8.setLooping(true);
	                    
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
	                    player8.stop();
				        player8.release();
				        break;
	              }
	              
	              return false;
	            }
	          });
	        
	        // Same pattern again for player9, the last pad.
	        btn9.setOnTouchListener(new View.OnTouchListener() {  
	            
	            public boolean onTouch(View v, MotionEvent event) {
	            
	              switch (event.getAction()) {
	                  case MotionEvent.ACTION_DOWN:
	                                
	               			     	if(player9 != null) {
	               			     		player9.release();
	               			     		player9 = null;
	               			     	}
	                	
	        			     		player9 = MediaPlayer.create(getApplicationContext(), R.raw.d3);
	        			     		player9.start();
	        			     		if(looping)
	        			     			player9.setLooping(true);
	                    
	                    break;

	                case MotionEvent.ACTION_CANCEL:
	                case MotionEvent.ACTION_UP:
	                    player9.stop();
				        player9.release();
				        break;
	              }
	              
	              return false;
	            }
	          });
			
			// Switches to the other grid layout; finish() drops this screen, and the boosted
			// volume is restored here too.
			Frame.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Frame does not check flag, but it is disabled from the first Record tap
					// until the dialog closes, so it cannot be used mid-take.
					Intent intent = new Intent(ThreeByThreeActivity.this, ThreeByFourActivity.class);
					startActivity(intent);
					finish();
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
				}
			});
			
	        Home.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try {
					// While flag is true, only a toast appears and the screen stays.
					if(!flag) {
						// With REMOVE_ADS stored in FastSave, the screen closes at once; otherwise
						// ShowInterstitialAd either shows an ad, whose close handler then calls
						// BackScreen, or closes the screen itself.
						if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
							ShowInterstitialAd();
							}else {
								BackScreen();
							}
						} else {
							Toast.makeText(ThreeByThreeActivity.this, "Please, stop recording first", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch(Exception e) {
		}
	}
	
	/**
	 * Static handle to the resumed screen, given to the consent helpers in AdMobConsent.
	 */
	public static Activity activity;
	
	@Override
	public void onResume() {
		try {
			super.onResume();  // Always call the superclass method first
		
			// Set on every resume, and cleared in onDestroy only when it still points to this
			// instance, so a newer screen's reference is kept.
			activity = this;
			// Runs on every resume, so LoadAd may request fresh banner and interstitial ads each
			// time the screen returns.
			AdMobConsent();
			} catch (Exception e) {
				e.toString();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A take still running when the screen is destroyed gives the microphone back.
		if(myRecorder != null) {
			myRecorder.release();
		}
		if(activity == this) {
			activity = null;
		}
	}
	
	RelativeLayout rel_ad_layout;
	AdView admob_banner_view;
	AdRequest banner_adRequest, interstitial_adRequest;
	InterstitialAd admob_interstitial;
		
	/**
	 * Decides what ad work to do. With REMOVE_ADS set, nothing happens. When offline, the ad
	 * layout is hidden. When online and not an EEA user, ads load at once. When online as an EEA
	 * user, ads load only if ADS_CONSENT_SET is stored, and otherwise the consent process from
	 * eu_consent_Class runs.
	 */
	private void AdMobConsent() {
		if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
			if(eu_consent_Class.isOnline(activity)) {
				if(FastSave.getInstance().getBoolean("EEA_USER")){
					//	AdMob Related
					if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
							LoadAd();
					} else {
					eu_consent_Class.DoConsentProcess(this, activity);
						}
				} else {
				LoadAd();
					}
				} else {
					rel_ad_layout = findViewById(R.id.ad_layout);
					rel_ad_layout.setVisibility(View.GONE);
				}
			} else {
				rel_ad_layout = findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
		}
		
	private void LoadAd() {
		try {
			Bundle extras = new Bundle();
			// The "npa" value of "1" asks the AdMob adapter for non-personalized ads; this bundle
			// is attached only when SHOW_NON_PERSONALIZE_ADS is stored.
			extras.putString("npa", "1");
				
			if(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")){
				banner_adRequest = new AdRequest.Builder()
														.addNetworkExtrasBundle(AdMobAdapter.class, extras)
												.build();
												
				interstitial_adRequest = new AdRequest.Builder()
														.addNetworkExtrasBundle(AdMobAdapter.class, extras)
												.build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			admob_banner_view = findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);

			// A new interstitial is built on each call, replacing the one kept from an earlier
			// resume.
			admob_interstitial = new InterstitialAd(this);
			admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
			admob_interstitial.loadAd(interstitial_adRequest);
				
			// Only onAdClosed does anything: closing a shown interstitial finishes the screen
			// through BackScreen. Load failures are ignored, and ShowInterstitialAd then falls
			// back to BackScreen.
			admob_interstitial.setAdListener(new AdListener() {

					@Override
					public void onAdLoaded() { }

					@Override
					public void onAdFailedToLoad(int i) { }

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						BackScreen();
					}
				});
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	/**
	 * Both are set near the start of onCreate, before any listener that reads them is attached.
	 */
	AudioManager mAudioManager;
    int originalVolume;
        
	@Override
	public void onBackPressed() {
		// The back key follows the same exit rules as Home.
		if(!flag) {
			if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
				ShowInterstitialAd();
				}else {
					BackScreen();
				}
			} else {
				Toast.makeText(ThreeByThreeActivity.this, "Please, stop recording first", Toast.LENGTH_SHORT).show();
			}
		}

	/**
	 * When there is no interstitial, or it has not finished loading, the screen closes at once
	 * instead of waiting for an ad.
	 */
	private void ShowInterstitialAd() {
		if(admob_interstitial != null) {
			if(admob_interstitial.isLoaded()) {
					admob_interstitial.show();
				} else {
					BackScreen();
				}
			} else {
				BackScreen();
			}
		}

	/**
	 * The volume saved in onCreate is restored on this exit path, and by Frame.
	 */
	private void BackScreen() {
		finish();
		// Zero for both animations suppresses the transition after finish().
		overridePendingTransition(0, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
		}
	}
