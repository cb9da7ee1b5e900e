/*
 * Holds one seat's player state (name, coins, points, cards and avatar) together with the views
 * that show it, so the setters for name, coins and avatar resource update both the field and its
 * view. Every coin change goes through setCoins, which refreshes the formatted text; addCoins and
 * deductCoins only adjust the number first. The avatar index is picked at random the first time it
 * is needed and then reused, so randomizeAvatar shows the same picture each time unless
 * setAvatarIndex changes it.
 */
package utility;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Random;

public class PlayerData {
    /**
     * An avatarIndex of -1 marks that no choice has been made yet and triggers the random pick in
     * getAvatarIndex.
     */
    private int seat = -1, avatarIndex = -1, avatarResId = 0, points = 0;
    private ArrayList<Card> cards;
    private long coins = 0;
    private String name = "", label = "";

    private RoundedImageView avatar;
    private TextView coinsView;
    private TextView nameView;
    private FrameLayout container;
    private ImageView highlight = null;


    public PlayerData(int Seat, RoundedImageView avatar, TextView coinsView, TextView nameView, FrameLayout container) {
        this.name = "";
        this.coins = 0;
        this.cards = new ArrayList<>();
        this.seat = Seat;
        this.avatar = avatar;
        this.coinsView = coinsView;
        this.nameView = nameView;
        this.container = container;
    }

    public void addCard(Card card) {
        this.cards.add(card);
    }

    public void addCoins(long coins) {
        this.coins += coins;
        setCoins(this.coins);
    }

    public void deductCoins(long coins) {
        this.coins -= coins;
        // Clamps at zero: 300 coins minus 500 leaves 0, not -200.
        if (this.coins < 0) {
            this.coins = 0;
        }
        setCoins(this.coins);
    }

    public int getPoints() {
        return points;
    }

    public ArrayList<Card> getCards() {
        // Returns the live list, so changes made by callers show up in this player's hand.
        return cards;
    }

    public long getCoins() {
        return coins;
    }

    public int getAvatarResId() {
        return avatarResId;
    }

    public int getAvatarIndex() {
        // Picks once from 0 to botAvatars.length - 1 and caches the result for later calls.
        if (avatarIndex == -1)
            avatarIndex = new Random().nextInt(GameUtils.botAvatars.length);
        return avatarIndex;
    }

    public String getName() {
        // The name is null only after setName(null); the constructor starts it as an empty string,
        // which is returned as is.
        return name == null ? "Guest" : name;
    }

    public TextView getNameView() {
        return nameView;
    }

    public RoundedImageView getAvatar() {
        return avatar;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void updateCoinsText() {
        coinsView.setText(GameUtils.formatAmount(coins));
    }

    public void setCoins(long Coin) {
        this.coins = Coin;
        coinsView.setText(GameUtils.formatAmount(this.coins));
        if (this.highlight != null) {
            this.highlight.setVisibility(View.VISIBLE);
        }
    }

    public void randomizeAvatar() {
        int resId = GameUtils.botAvatars[getAvatarIndex()];
        avatar.setImageResource(resId);
        avatarResId = resId;
    }

    public void setAvatarResId(int avatarResId) {
        this.avatarResId = avatarResId;
        avatar.setImageResource(avatarResId);
    }

    public void setAvatarIndex(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    public void updateNameText() {
        nameView.setText(name);
    }

    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    @Override
    public String toString() {
        return "UserData{" +
                "Seat=" + seat +
                ", cards=" + cards.toString() +
                ", Coin=" + coins +
                ", Name='" + name + '\'' +
                '}';
    }
}
