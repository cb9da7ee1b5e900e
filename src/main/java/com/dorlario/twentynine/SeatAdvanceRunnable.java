/*
 * Passes the turn after a card lands in a trick where no seat is eliminated. It picks the next
 * seat from the seat that just played, then sends messageHandler a message with what = 3 whose obj
 * is the JSON object {"si": turnSeat}.
 */
package com.dorlario.twentynine;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class SeatAdvanceRunnable implements Runnable {
    final MoveEndListener listener;

    SeatAdvanceRunnable(MoveEndListener listener) {
        this.listener = listener;
    }

    public void run() {
        // Turn passes right, top, left, bottom. After bottom plays, turnSeat stays unchanged.
        if (PlayingActivity.seatRight == listener.owner.seat) {
            this.listener.owner.activity.turnSeat = PlayingActivity.seatTop;
        } else if (PlayingActivity.seatTop == listener.owner.seat) {
            this.listener.owner.activity.turnSeat = PlayingActivity.seatLeft;
        } else if (PlayingActivity.seatLeft == listener.owner.seat) {
            this.listener.owner.activity.turnSeat = PlayingActivity.seatBottom;
        }
        JSONObject gameJson = new JSONObject();
        // If put throws JSONException, the error is printed and no message is sent, so the turn
        // change is never announced.
        try {
            gameJson.put("si", this.listener.owner.activity.turnSeat);
            Message game = new Message();
            game.obj = gameJson;
            game.what = 3;
            // sendMessage queues the message, so the handler processes the new turn later on its
            // own thread rather than inside this call.
            PlayingActivity.messageHandler.sendMessage(game);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
