/*
 * Passes the turn while at least one seat is eliminated. It first takes the plain right, top,
 * left, bottom step from the seat that just played. It then skips over an eliminated top or left
 * seat and sends messageHandler a message with what = 3 carrying {"si": turnSeat}. An eliminated
 * right or bottom seat is not checked here.
 */
package com.dorlario.twentynine;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SeatAdvanceWithPartnerRunnable implements Runnable {
    final MoveEndListener listener;

    SeatAdvanceWithPartnerRunnable(MoveEndListener listener) {
        this.listener = listener;
    }

    public void run() {
        // Turn order is right, top, left, bottom. A bottom seat is not mapped and leaves
        // turnSeat unchanged.
        if (PlayingActivity.seatRight == this.listener.owner.seat) {
            this.listener.owner.activity.turnSeat = PlayingActivity.seatTop;
        } else if (PlayingActivity.seatTop == this.listener.owner.seat) {
            this.listener.owner.activity.turnSeat = PlayingActivity.seatLeft;
        } else if (PlayingActivity.seatLeft == this.listener.owner.seat) {
            this.listener.owner.activity.turnSeat = PlayingActivity.seatBottom;
        }
        // Skips an eliminated seat. If top is out and right just played, the turn goes to left
        // instead of top. The left check sits in the else branch, so it applies only when top is
        // still in. In that case, if left is out and top just played, the turn moves on to bottom.
        if (this.listener.owner.activity.isEliminated[PlayingActivity.seatTop]) {
            if (PlayingActivity.seatRight == this.listener.owner.seat) {
                this.listener.owner.activity.turnSeat = PlayingActivity.seatLeft;
            }
        } else if (this.listener.owner.activity.isEliminated[PlayingActivity.seatLeft] && PlayingActivity.seatTop == this.listener.owner.seat) {
            this.listener.owner.activity.turnSeat = PlayingActivity.seatBottom;
        }
        JSONObject gameJson = new JSONObject();
        // As in the plain advance, a JSONException is printed and no message is sent.
        try {
            gameJson.put("si", this.listener.owner.activity.turnSeat);
            Message game = new Message();
            game.obj = gameJson;
            game.what = 3;
            PlayingActivity.messageHandler.sendMessage(game);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
