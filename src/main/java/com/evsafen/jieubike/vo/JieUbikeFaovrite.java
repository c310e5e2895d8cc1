/*
 * Keeps only a stop's identity and position, copied from a JieUbikeStop. getStop builds a stop
 * back from it with counts set to -1 and a waiting text, so it shows as awaiting live data.
 */
package com.evsafen.jieubike.vo;

import com.evsafen.ui.util.JieLocationTools;

public class JieUbikeFaovrite {
	public String city = "";
	public String sno = "";
	public String sna = "";
	public String sarea = "";
	public String ar = "";
	public double lat = 0.0;
	public double lng = 0.0;
	
	public JieUbikeFaovrite(JieUbikeStop stop) {
		city = stop.city;
		sno = stop.sno;
		sna = stop.sna;
		sarea = stop.sarea;
		ar = stop.ar;
		lat = stop.lat;
		lng = stop.lng;
	}	
	
	public JieUbikeStop getStop() {
		JieUbikeStop stop = new JieUbikeStop();
		
		stop.city = city;
		stop.sno = sno;
		stop.sna = sna;
		stop.sarea = sarea;
		stop.ar = ar;
		// -1 marks values still waiting for an update
		stop.tot = -1;
		stop.sbi = -1;
		stop.bemp = -1;
		stop.lat = lat;
		stop.lng = lng;
		// Distance is worked out again from JieLocationTools.userLocation on each call rather than
		// stored.
		stop.distance = JieLocationTools.getDistanceBetween(JieLocationTools.userLocation.lat,JieLocationTools.userLocation.lng, stop.lat, stop.lng);
		stop.updateTime = "等待更新中...";
		
		return stop;
	}
}
