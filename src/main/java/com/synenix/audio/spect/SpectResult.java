/*
 * Holds one packet's extracted features and pitch list with their frame and feature counts; native
 * code fills it through SpectProcessor and Recognizer passes it on with the audio.
 */
package com.synenix.audio.spect;

public class SpectResult {
 //私有变量   
 private float[] feature; 
 private int frameNumbers;
 private int featureNumbers;
 private float[] gdPitchList;
 private int gdParamFrameNumbers;
 public SpectResult(){
	 feature=null;
	 gdPitchList=null;
 }
 public float[]getFeature()
 {
	 return feature;
 }
 public void setFeature(float[] feature){
	 this.feature=feature;
 }
 public float[]getGdPitchList()
 {
	 return gdPitchList;
 }
 public void setGdPitchList(float[] gdPitchList){
	 this.gdPitchList=gdPitchList;
 }
 /**
  * Only the feature array is checked: a fresh instance is invalid, while unset pitch data or
  * counts do not make it invalid.
  */
 public boolean isValid()
 {
	 if ( feature==null || feature.length<=0)
		 return false;
	 return true;
 }
 public int getFrameNumbers() {
	return frameNumbers;
 }
 public void setFrameNumbers(int frameNumbers) {
	this.frameNumbers = frameNumbers;
 }
 public int getFeatureNumbers() {
   return featureNumbers;
 }
 public void setFeatureNumbers(int featureNumbers) {
   this.featureNumbers = featureNumbers;
 }
 public int getGdParamFrameNumbers() {
	return gdParamFrameNumbers;
 }
 
public void setGdParamFrameNumbers(int gdParamFrameNumbers) {
	this.gdParamFrameNumbers = gdParamFrameNumbers;
 }
}
