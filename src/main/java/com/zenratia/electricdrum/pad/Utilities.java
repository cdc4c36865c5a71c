package com.zenratia.electricdrum.pad;

public class Utilities {
	
	/**
	 * Formats as [h:]m:ss with only seconds padded, e.g. 3725000 ms gives "1:2:05" and 65000 ms
	 * gives "1:05".
	 */
	public String milliSecondsToTimer(long milliseconds){ 
	    String finalTimerString = "";
	    String secondsString = "";
	    
	    // Convert total duration into time
	    int hours = (int)( milliseconds / (1000*60*60));
	    int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
	    int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
	    // Add hours if there
	    if(hours > 0){
	        finalTimerString = hours + ":";
	         }
	     
	    // Prepending 0 to seconds if it is one digit
	    if(seconds < 10){ 
	       	secondsString = "0" + seconds;
	         }else{
	             secondsString = "" + seconds;}
	     
	    finalTimerString = finalTimerString + minutes + ":" + secondsString;
	  //  return timer string
	    return finalTimerString;
	    }
	
	
	public int getProgressPercentage(long currentDuration, long totalDuration){
	    Double percentage = 0.0;
	     
	    // Truncates to whole seconds, so 1999 ms of 10000 ms counts as 1 of 10 and gives 10
	    // percent; a total under 1000 ms divides by zero, giving NaN or Infinity before the int
	    // conversion.
	    long currentSeconds = currentDuration / 1000;
	    long totalSeconds = totalDuration / 1000;
	     
	    // calculating percentage
	    percentage =(((double)currentSeconds)/totalSeconds)*100;
	     
	    // return percentage
	    return percentage.intValue();
	}
	
	
	/**
	 * Inverse of the percentage, working in whole seconds: progress 50 of 125000 ms uses 125 s,
	 * gives 62 s and returns 62000 ms.
	 */
	public int progressToTimer(int progress, int totalDuration) {
	    int currentDuration = 0;
	    totalDuration = totalDuration / 1000;
	    currentDuration = (int) ((((double)progress) / 100) * totalDuration);
	     
	    // return current duration in milliseconds
	    return currentDuration * 1000;
		    }
		}
