/*
 * Holds one stop's details, live bike counts and computed distance. Its marker picks ubike_marker0
 * to ubike_marker13 from the counts.
 */
package com.evsafen.jieubike.vo;

import com.evsafen.ui.util.JieResource;

public class JieUbikeStop {
	public String city = "";
	public String sno = "";
	public String sna = "";
	public String sarea = "";
	public String ar = "";
	
	public int tot = 0;
	public int sbi = 0; // 要取到即時資訊才有
	public int bemp = 0; // 要取到即時資訊才有
	
	public double lat = 0.0;
	public double lng = 0.0;
	
	// 需由LOCATION計算
	public double distance = 0.0;
		
	public String updateTime = "";
	
	public int getMarkerDrawableResourseId() {
		int drawableIndex = 0;
		if(sbi == 0 && bemp == 0)
			drawableIndex = 13;
		else if(bemp == 0)
			drawableIndex = 12;
		else if(sbi == 0)
			drawableIndex = 0;
		else {
			// For example, sbi 6 and tot 24 gives 6/24*12 = 3, so ubike_marker3. The cast rounds
			// down, so small ratios are raised to 1 and only sbi == 0 gets marker 0.
			drawableIndex = (int) ((float) sbi / (float) tot* 12.0f);
			if(drawableIndex == 0)
				drawableIndex = 1;
		}
			
		// -1 marks values still waiting for an update
		if(sbi == -1 && bemp == -1)
			drawableIndex = 13;				
		
		return JieResource.getDrawableByName("ubike_marker" + drawableIndex);
	}
	
	/**
	 * Copies each field, so changes to the copy's numbers leave this stop unchanged.
	 */
	public JieUbikeStop copy() {
		
		JieUbikeStop stop = new JieUbikeStop();
		
		stop.city = city;
		stop.sno = sno;
		stop.sna = sna;
		stop.sarea = sarea;
		stop.ar = ar;
		stop.tot = tot;
		stop.sbi = sbi;
		stop.bemp = bemp;
		stop.lat = lat;
		stop.lng = lng;
		stop.distance = distance;
		stop.updateTime = updateTime;
		
		return stop;
	}

}
