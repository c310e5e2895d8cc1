/*
 * Refreshes the bike stop list and keeps a footer showing when the data was last updated. update
 * shows a loading message and then calls JieUbikeStopDAO.updateStopList. On success it records the
 * update time and passes the list on to the caller's response. On failure it calls updateFail and
 * then passes the message on. counting redraws the time from lastUpdateTime.
 */
package com.evsafen.jieubike.util;

import com.evsafen.jieubike.data.JieUbikeStopDAO;
import com.evsafen.jieubike.vo.JieUbikeStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIUpdateTimerStatusFooter;

import java.util.ArrayList;

/**
 * Footer for the stop-list refresh timer.
 */
public class JieUbikeUpdateTimerStatusFooter extends JieUIUpdateTimerStatusFooter{

	public JieUbikeUpdateTimerStatusFooter(JieUIActivity activity) {
		super(activity, 60, 180);
	}

	@Override
	public void counting() {
		// Expects lastUpdateTime in "yyyy/MM/dd HH:mm:ss" form and shows only its HH:mm:ss part.
		descTextView.setText("最後更新時間：" + JieDateTools.getStringFromDate(JieDateTools.getDateFromString(lastUpdateTime, "yyyy/MM/dd HH:mm:ss"), "HH:mm:ss"));
	}

	@Override
	public void loading() {
	}

	@Override
	public void update(final JieResponse response) {
		
		valueTextView.setText("正在更新站點資訊中...");
		descTextView.setText("");
		
		JieUbikeStopDAO.updateStopList(new JieResponse() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				ArrayList<JieUbikeStop> stopList = (ArrayList<JieUbikeStop>) result;
				// The first stop's updateTime is used as the time for the whole list; an empty
				// list falls back to the no-argument overload.
				if(stopList.size() > 0)
					updateLastUpdateTime(stopList.get(0).updateTime);
				else
					updateLastUpdateTime();
				response.onSuccess(stopList);
			}
			
			@Override
			public void onFailure(String message, JiePassObject passObject) {
				// updateFail runs before the caller hears of the failure.
				updateFail(message, response);
				response.onFailure(message);
			}
		});
	}

}
