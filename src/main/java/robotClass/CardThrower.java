package robotClass;

import com.dorlario.twentynine.PlayingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import brivoZa.RoundState;
import utility.Card;
import utility.GamePreferences;

public class CardThrower {

	// Reference to the PlayingActivity
	private final PlayingActivity activity;
	public String throwCardsAction = "ThrowCards"; // Action to throw cards

	// State variables for player and game
	Card bestLowerCard;
	private final ArrayList<Card> hand; // Player's hand of cards
	private final ArrayList<Card> trumpCards; // Trump cards in hand
	private final Map<Integer, Card> playedCards; // Cards played on the table
	private final int seatIndex; // Player's seat index
	private final Boolean startsRound; // Whether the player starts the round
	private final int currentSeat; // Current player's seat in the round
	
	/**
	 * Constructor for CardThrower, initializing the game state for a player.
	 * 
	 * @param activity The PlayingActivity reference
	 * @param seatIndex The player's seat index
	 * @param hand The player's current hand of cards
	 * @param startsRound Whether the player starts the round
	 * @param currentSeat The current player's seat
	 */
	public CardThrower(PlayingActivity activity, int seatIndex, ArrayList<Card> hand, Boolean startsRound, int currentSeat) {
		this.activity = activity;
		this.seatIndex = seatIndex;
		this.currentSeat = currentSeat;
		this.startsRound = startsRound;
		// The caller's list is kept by reference, so the in-place sorts here also reorder the
		// caller's hand.
		this.hand = hand; // Set the player's hand
		// This is the same map object as activity.thrownCards, so cards added there later are seen
		// here too.
		this.playedCards = activity.thrownCards; // Get cards played so far
		this.trumpCards = new ArrayList<>(); // Initialize list for trump cards
		// This must run after hand is assigned, because it reads and sorts the hand.
		collectTrumpCards(); // Collect trump cards from the player's hand
	}

	// Function to find a lower card of the same suit in the player's hand
	private boolean findLowerSameSuit(Card partnerCard){
		// Rank 1 has no stronger card, so it can never be beaten within its suit.
		if(partnerCard.getRank() == 1){
			return false;
		}
		Card bestCard;
		for(int i=0 ; i < this.hand.size() ; i++) {

			// The hand is sorted by rank first, so the first match is the strongest held card of
			// that suit that outranks partnerCard.
			if ((this.hand.get(i).getRank() < partnerCard.getRank()) && (this.hand.get(i).getSuit().equals(partnerCard.getSuit()))) {
				bestCard = this.hand.get(i);
				// Callers read bestLowerCard right after a true result. The field keeps a stale
				// value after a false one.
				bestLowerCard = bestCard;
				return true;
			}
		}
		return false;
	}
	// Method to check if the trump count in the game is 8
	private boolean isTrumpCountEight() {
		
	// The count is checked only for the seat that starts the round or is currentSeat; every other
	// seat gets false.
	if(startsRound || this.seatIndex == currentSeat){
			
			String trumpSuit = GamePreferences.getTrumpSuit();

			int trumpPlayed = countPlayedSuit(trumpSuit);
			
			int inHand = countSuitCards(trumpSuit);
			
			// Played plus held trump must total exactly 8.
			return trumpPlayed + inHand == 8;
		}
		return false;
	}
	
	// Method to check if the player can lead with a given suit
	private boolean canLeadSuit(String suit) {
		// On this seat's own turn the trump suit may not be led.
		if(this.currentSeat == this.seatIndex) { // Only applies to the current player
			if(suit.equals(GamePreferences.getTrumpSuit())){
				return false;
			}
		}
		return true;
	}
	
	// Method to get cards of a specific suit from the player's hand
	private ArrayList<Card> getCardsOfSuit(String suit) {
		
		// This also reorders the shared hand. The returned list is strongest first.
		sortByRank(hand);
		
		ArrayList<Card> cards = new ArrayList<>();
		
		for(int i=0 ; i < this.hand.size() ; i++) {

			Card card = this.hand.get(i);
			if(card.getSuit().equals(suit)){
				cards.add(card);
			}
		}	
		return cards;
	}

	// Method to choose a card when no one has played yet on the table
	private  Card chooseCardNoneOnTable() {
		int trumpPlayed = countPlayedSuit(GamePreferences.getTrumpSuit());
		int trumpInHand = countSuitCards(GamePreferences.getTrumpSuit());
		// If anyEliminated is set, lead the first card that is top of its suit
		if (activity.anyEliminated) {
			for (int i = 0; i < this.hand.size(); i++) {
				Card card = this.hand.get(i);
				if (isCardTopOfSuit(card)) {
					return card;
				}
			}
		}else
		if (startsRound) { 
			// Lead a trump card that is top of its suit
			for (int i = 0; i < this.trumpCards.size(); i++) {
				Card card = this.trumpCards.get(i);
				if(isCardTopOfSuit(card)){
					return card;
				}
				
			}
			for (int i = 0; i < this.hand.size(); i++) {
				Card card = this.hand.get(i);
				// Lead a top card whose suit is not at risk of being cut and is not a strong suit
				if  (isCardTopOfSuit(card) && (!isCutRisk(card) || (trumpPlayed+ trumpInHand) == 8) && ((countSuitInHand(card.getSuit()) + countPlayedSuit(card.getSuit())) < 5 || trumpPlayed+ trumpInHand == 8)) { 
					if(!isSuitStrong(card.getSuit())) {
						return card;
					}
				}	
			}
		Card safeDiscard = getSafeDiscard(this.hand);
				if (safeDiscard != null) 
					return safeDiscard;

		} else {
			// A top trump is led only on this seat's own turn, and only with at least 5 trumps
			// held or at least 6 trumps played plus held.
			if (this.seatIndex == currentSeat && this.trumpCards != null && this.trumpCards.size() > 0 && (this.trumpCards.size() >= 5 || trumpPlayed+trumpInHand >= 6)) {
				if (isCardTopOfSuit(this.trumpCards.get(0))) {
					return this.trumpCards.get(0);
				}
			}
			for (int i = 0; i < this.hand.size(); i++) {
				Card card = this.hand.get(i);
				// Lead a top card of a suit with fewer than 3 cards in hand
				if(countSuitInHand(card.getSuit()) < 3 && isCardTopOfSuit(card) && canLeadSuit(this.hand.get(i).getSuit())){
					if(!isStrongCard(card)){
						return card;
					}
				}
			}
			Card safeDiscard = getSafeDiscard(this.hand);
			if (safeDiscard != null) 
				return safeDiscard;
		}
		// This is reached when anyEliminated finds no top card or a branch above returns nothing.
		return getHighestSafeCard(this.hand);
	}

	/**
	 * Top pairs with bottom and left with right; every other seat index yields seatLeft.
	 */
	private  int getPartnerPosition(){
		if(this.seatIndex == PlayingActivity.seatTop){
			return PlayingActivity.seatBottom;
		}else if (this.seatIndex == PlayingActivity.seatLeft){
			return PlayingActivity.seatRight;
		}else
			return PlayingActivity.seatLeft;


	}
	private boolean isCutRisk(Card card){

		for(RoundState state: activity.gameHistory) {
			Map<Integer, Card> cardsBySeat = state.getPlayerCards();
			Iterator<Integer> it = cardsBySeat.keySet().iterator();
			int partnerPosition = getPartnerPosition();
			String leadSuit;
			
			// Every history round must hold a card under the key getLeadSeat() returns, or
			// getSuit() fails on null.
			leadSuit = cardsBySeat.get(state.getLeadSeat()).getSuit();
			
			  if(card.getSuit().contentEquals(leadSuit)) {
				  
				  while(it.hasNext()) {
					int seat = it.next();
					// The suit is a cut risk if, in some past round where it was the suit of the
					// getLeadSeat() card, a non-partner seat played a different suit. Rounds
					// where that card was trump are ignored.
					if(!cardsBySeat.get(seat).getSuit().contentEquals(leadSuit) && seat != partnerPosition && !cardsBySeat.get(state.getLeadSeat()).getSuit().contentEquals(GamePreferences.getTrumpSuit())){
						return true;
					}
				}
			}
		}
		
		return false;
	}

	private boolean isOpponentSuitThreat(Card card){

		int opponentPosition;
		// Top maps to left, left to bottom, and every other seat to top.
		if(this.seatIndex == PlayingActivity.seatTop){
			opponentPosition = PlayingActivity.seatLeft;
		}else if (this.seatIndex == PlayingActivity.seatLeft){
			opponentPosition = PlayingActivity.seatBottom;
		}else
			opponentPosition = PlayingActivity.seatTop;

		for(RoundState state: activity.gameHistory) {
			Map<Integer, Card> cardsBySeat = state.getPlayerCards();
			Iterator<Integer> it = cardsBySeat.keySet().iterator();
			String leadSuit;
			leadSuit = cardsBySeat.get(state.getLeadSeat()).getSuit();
			if(card.getSuit().contentEquals(leadSuit)) {
				while (it.hasNext()){
					int seat = it.next();
					// This is the same scan as isCutRisk, but only a different suit from the
					// single opponent seat counts.
					if (!cardsBySeat.get(seat).getSuit().contentEquals(leadSuit)  && seat == opponentPosition && !cardsBySeat.get(state.getLeadSeat()).getSuit().contentEquals(GamePreferences.getTrumpSuit())) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private boolean isSequenceRisk(Card card){
		// The check applies only on this seat's own turn when it does not start the round, and
		// only to trump cards.
		if(this.seatIndex == currentSeat) {
			if(!this.startsRound){
				if(card.getSuit().equals(GamePreferences.getTrumpSuit())) {

					ArrayList<Card> copyCards = new ArrayList<>(this.hand);
					Collections.sort(copyCards);
					// This relies on Card's natural order placing a same-suit rank 6 directly
					// after rank 5. A trump 5 and 6 held together count as a pair worth keeping.
					for(int i = 0; i < copyCards.size() - 1; i++){
						if(copyCards.get(i).getSuit().equals(GamePreferences.getTrumpSuit()) && copyCards.get(i).getRank() == 5){
							if(copyCards.get(i+1).getRank() == 6 && copyCards.get(i).getSuit().equals(copyCards.get(i+1).getSuit())){
								return true;
							}
						}
					}

				}
			}
		}
		return false;
	}
	private boolean hasPartnerSuitThreat(Card card){

		int partnerPosition = getPartnerPosition();

		for(RoundState state: activity.gameHistory) {

			Map<Integer, Card> cardsBySeat = state.getPlayerCards();
			Iterator<Integer> it = cardsBySeat.keySet().iterator();

			String leadSuit;
			leadSuit = cardsBySeat.get(state.getLeadSeat()).getSuit();
			if(card.getSuit().contentEquals(leadSuit)) {

				while (it.hasNext()){

					int seat = it.next();
					// This is the same scan as isCutRisk, but only a different suit from the
					// partner seat counts.
					if (!cardsBySeat.get(seat).getSuit().contentEquals(leadSuit)  && seat == partnerPosition && !cardsBySeat.get(state.getLeadSeat()).getSuit().contentEquals(GamePreferences.getTrumpSuit())) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	// Method to check if a given suit is strong (at least 3 in hand and at least 4 played or held)
	private boolean isSuitStrong(String suit) {
			
		int playedSuit = countPlayedSuit(suit);
		int heldInSuit = countSuitCards(suit);
		
		// Example: 3 held and 1 played gives 4, so the suit is strong.
		if(countSuitInHand(suit) >= 3){
			
			if((playedSuit + heldInSuit) >= 4) {
				return true;
			}
		}
		
		return false;
	}
	
	// Method to check if the player has a strong card in hand
	private boolean isStrongCard(Card card) {

		int playedSuit = countPlayedSuit(card.getSuit());
		int heldInSuit = countSuitCards(card.getSuit());
		
		// Example: 2 held and 3 played gives 5, so the card counts as strong.
		if((playedSuit + heldInSuit) >= 5) {
			return true;
		}
		
		return false;
	}

	private Card chooseCardTwoOnTable() {
		// Declare variables
		Card bestCard, tableCard, initialCard;
		initialCard = null; tableCard = null;
		// Iterate through the cards played on the table to determine the initial and partner's move
		for(Integer key : playedCards.keySet()) {
			if(initialCard == null) {
				initialCard = playedCards.get(key);
			}else if(tableCard == null){
				tableCard = playedCards.get(key);
			}
		}
		ArrayList<Card> cards = getCardsOfSuit(initialCard.getSuit());
		//Choose strategy logic if player has cards in initial card suit
		
		if(cards.size() > 0) { // If we have at least one card of the same suit as the initial card

			// Avoid breaking a trump rank 5 and 6 pair
			bestCard = cards.get(cards.size()-1);
			if (isSequenceRisk(bestCard)){
				if (cards.size()>=3) {
					if (initialCard.getRank() == 1) {
						return cards.get(0);
					} else if (tableCard.getRank() == 1) {
						for (int i = cards.size() - 1; i >= 0; i--) {
							if (cards.get(i).getRank() != 5 && cards.get(i).getRank() != 6)
								if (cards.get(i).getRank() >= 3)
									return cards.get(i);
						}
					} else {
						bestCard = cards.get(0);
						if(isCardTopOfSuit(bestCard))
							return bestCard;
						else if (cards.size()>=3){
							for (int i = cards.size() - 1; i >= 0; i--) {
								if (cards.get(i).getRank() != 5 && cards.get(i).getRank() != 6)
									if (cards.get(i).getRank() >= 3)
										return cards.get(i);
							}

						}
					}
				}
			}
			// Once every card of the lead suit is played or held, while trump is not fully
			// accounted for, the weakest card is played.
			if (countPlayedSuit(bestCard.getSuit()) + countSuitInHand(bestCard.getSuit()) == 8 && (this.startsRound || this.seatIndex == currentSeat) && countPlayedSuit(GamePreferences.getTrumpSuit()) + countSuitInHand(GamePreferences.getTrumpSuit()) != 8)
				return cards.get(cards.size()-1);// Choose the smallest card

			if(getWinningSeat() == getPartnerPosition()) {//if the current winner is my partner
				// With the partner winning on a certain top lead, trump fully accounted for and
				// two cards left in suit, the stronger one is played while it is not top.
				if (cards.size() == 2 && isCardCertainTop(initialCard) && this.isTrumpCountEight() && !isCardTopOfSuit(cards.get(0))){
					return cards.get(0);
				}
				if(initialCard.getRank() >= 5){//initial card has rank 5 or more
					if(isCardCertainTop(initialCard)){// the highest and certain
						return bestCard;
					}
					else{
						bestCard = cards.get(0);
						if (isCardTopOfSuit(bestCard))
							return bestCard;
						else
							return cards.get(cards.size()-1);
					}
				}
				 else {//initial card has rank below 5
					if (isCardCertainTop(initialCard)){//the highest here and certain of it
						for (int i = cards.size() - 1; i >= 0; i--){//insert a rank 3 or 4 card
							if (cards.get(i).getRank() == 3 || cards.get(i).getRank() == 4) {
								return cards.get(i);
							}
						}
					}
					return bestCard;
				}
			} else {//the highest card is not my partner

				if (initialCard.getSuit().equals(tableCard.getSuit())){//second card follows the initial suit
					bestCard = cards.get(0);
					if (isCardTopOfSuit(bestCard))
						return bestCard;
					else
						return cards.get(cards.size()-1);
				} else {// second card is of another suit
					bestCard = cards.get(cards.size()-1);
					return bestCard;
				}
			}

			
		} else {// if no cards left of initial card suit

			if (this.startsRound){
				//winning round?
				if(getWinningSeat() == getPartnerPosition()) {
					if (this.hand.size() == 2 && isCardCertainTop(initialCard) && this.isTrumpCountEight() && !isCardTopOfSuit(this.hand.get(0))){
						return this.hand.get(0);
					}
					// Without trumps, a rank 3 or 4 card is dropped only when the lead is a
					// certain-top trump. Otherwise the card with the largest rank value is played.
					if(this.trumpCards.size() <= 0){//no trumps in hand

						for (int i = this.hand.size() - 1; i >=0; i--) {
							if (initialCard.getSuit().equals(GamePreferences.getTrumpSuit()) && isCardCertainTop(initialCard)) {//a trump is winning
								if (this.hand.get(i).getRank() == 4 || this.hand.get(i).getRank() == 3) {//find low cards to drop
									return this.hand.get(i);
								}
							}
						}
						for (int i = this.hand.size() - 1; i >=0; i--){
							if (!this.hand.get(i).getSuit().equals(GamePreferences.getTrumpSuit()) && this.hand.get(i).getRank() > 4){
								return this.hand.get(this.hand.size()-1);
							}
						}
						return this.hand.get(this.hand.size()-1);
					}else{
						if(initialCard.getRank() >= 5){ //initial card has rank 5 or more
							// Trumping is worth it only when the table already carries rank 1 to 4
							// cards.
							if (countHighCardPoints() != 0) {
								for (int i = this.trumpCards.size() - 1; i >= 0; i--) {
									if (isCardTopOfSuit(this.trumpCards.get(i))) {
										return this.trumpCards.get(i);
									}
								}
								for (int i = this.trumpCards.size() - 1; i >= 0; i--){
									if (this.trumpCards.get(i).getRank() > 4){
										return this.trumpCards.get(i);
									}
								}
								return getHighestSafeCard(this.hand);
							}
							for (int i = 0; i < this.hand.size(); i++) {
								if (this.hand.get(i).getRank() > 4) {
									return this.hand.get(i);
								}
							}
						} else {//initial card has rank below 5
							if (isCardCertainTop(initialCard)) {
								for (int i = this.trumpCards.size() - 1; i >= 0; i--) {
									if (isCardTopOfSuit(this.trumpCards.get(i))) {
										return this.trumpCards.get(i);
									}
								}
								if (countHighCardPoints() >= 2) {
									if (!isOpponentSuitThreat(initialCard)) {
										for (int i = 0; i < this.trumpCards.size(); i++) {
											if (this.trumpCards.get(i).getRank() > 4) {
												return this.trumpCards.get(i);
											}
										}
									} else {
										for (int i = this.trumpCards.size() - 1; i >= 0; i--) {
											if (this.trumpCards.get(i).getRank() > 4) {
												return this.trumpCards.get(i);
											}
										}
									}
								}
								if (this.trumpCards.size() == 1 && !isCardTopOfSuit(this.trumpCards.get(0))) {
									return this.trumpCards.get(0);
								}
								if (initialCard.getRank() == 1) {
									return this.trumpCards.get(this.trumpCards.size()-1);
								}
								return getHighestSafeCard(this.hand);
							}
							if (countHighCardPoints() >= 2) {
								return this.trumpCards.get(this.trumpCards.size()-1);
							}
							return getHighestSafeCard(this.hand);
						}
					}
				}
				else { //the highest card is not my partner

					if (this.trumpCards.size() > 0) {
						if (tableCard.getSuit().equals(GamePreferences.getTrumpSuit()) && isCardCertainTop(tableCard)) { // tablecard is a trump and certain top
							return getHighestSafeCard(this.hand);
						}
						if (tableCard.getSuit().equals(GamePreferences.getTrumpSuit())) {
							//under the trump of the opponent
							if(findLowerSameSuit(tableCard)){
								return bestLowerCard;
							}
							return getHighestSafeCard(this.hand);
						}
						return this.trumpCards.get(this.trumpCards.size()-1);
					}

				}
			}
		}
		return getHighestSafeCard(this.hand);
	}

	private Card getSmallestCardOfLongestSuit()
	{
		String trump = GamePreferences.getTrumpSuit();
		int i;
		ArrayList<ArrayList<Card>> suitCards = new ArrayList<>();
		ArrayList<Card> kCards = new ArrayList<>();
		ArrayList<Card> cCards = new ArrayList<>();
		ArrayList<Card> lCards = new ArrayList<>();
		ArrayList<Card> fCards = new ArrayList<>();
		
		if(trump != null && (this.startsRound || this.seatIndex == currentSeat)){
		
			for (i=0 ; i < this.hand.size() ; i++) {
				
				if(this.hand.get(i).getSuit().equals("k") && !trump.equals("k")){
					kCards.add(this.hand.get(i));
				} else if(this.hand.get(i).getSuit().equals("l") && !trump.equals("l")) {
					lCards.add(this.hand.get(i));
				} else if(this.hand.get(i).getSuit().equals("f") && !trump.equals("f")) {
					fCards.add(this.hand.get(i));
				} else if(this.hand.get(i).getSuit().equals("c") && !trump.equals("c")) {
					cCards.add(this.hand.get(i));
				}
				
			}
			
		} else {
			
			for (i=0 ; i < this.hand.size() ; i++) {
				
				if(this.hand.get(i).getSuit().equals("k")){
					kCards.add(this.hand.get(i));
				} else if(this.hand.get(i).getSuit().equals("l")) {
					lCards.add(this.hand.get(i));
				} else if(this.hand.get(i).getSuit().equals("f")) {
					fCards.add(this.hand.get(i));
				} else if(this.hand.get(i).getSuit().equals("c")) {
					cCards.add(this.hand.get(i));
				}
				
			}
			
		}
		
		if(!kCards.isEmpty()) {
			suitCards.add(kCards);
		}
		
		if(!lCards.isEmpty()) {
			suitCards.add(lCards);
		}
		
		if(!fCards.isEmpty()) {
			suitCards.add(fCards);
		}
		
		if(!cCards.isEmpty()) {
			suitCards.add(cCards);
		}
		
		// Here groups are ordered longest suit first, the reverse of the other two helpers.
		Collections.sort(suitCards, new Comparator<ArrayList<Card>>() {
			
	         public int compare(ArrayList<Card> c1, ArrayList<Card> c2) {
	             if (c1.size() > c2.size())
	                 return -1;
	             else if (c1.size() == c2.size())
	                 return 0;
	             else
	                 return 1;
	         }
	    });
		
		for (int j = 0; j < suitCards.size(); j++) {
			
			ArrayList<Card> cards = suitCards.get(j);
			
			Collections.sort(cards);
			
			for (int k = 0; k < cards.size(); k++) {

				// Only a rank-1 card is returned. The method returns null when no group holds one.
				if(cards.get(k).getRank() == 1) {
					return cards.get(k);
				}
				
			}
			
		}
		
		return null;
	}
	
	private Card getHighestSafeCard(ArrayList<Card> cards)
	{
		String trump = GamePreferences.getTrumpSuit();
		int i;
		ArrayList<ArrayList<Card>> suitCards = new ArrayList<>();
		ArrayList<Card> kCards = new ArrayList<>();
		ArrayList<Card> cCards = new ArrayList<>();
		ArrayList<Card> lCards = new ArrayList<>();
		ArrayList<Card> fCards = new ArrayList<>();
		
		// Trump is left out of the suit groups only when the trump suit is known and this seat
		// starts the round or is currentSeat.
		if(trump != null && (this.startsRound || this.seatIndex == currentSeat)){
		
			for (i=0 ; i < cards.size() ; i++) {
				
				if(cards.get(i).getSuit().equals("k") && !trump.equals("k")){
					kCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("l") && !trump.equals("l")) {
					lCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("f") && !trump.equals("f")) {
					fCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("c") && !trump.equals("c")) {
					cCards.add(cards.get(i));
				}
				
			}
			
		} else {
			
			for (i=0 ; i < cards.size() ; i++) {
				
				if(cards.get(i).getSuit().equals("k")){
					kCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("l")) {
					lCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("f")) {
					fCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("c")) {
					cCards.add(cards.get(i));
				}
				
			}
			
		}
		
		if(!kCards.isEmpty()) {
			suitCards.add(kCards);
		}
		
		if(!lCards.isEmpty()) {
			suitCards.add(lCards);
		}
		
		if(!fCards.isEmpty()) {
			suitCards.add(fCards);
		}
		
		if(!cCards.isEmpty()) {
			suitCards.add(cCards);
		}
		
		// Groups are ordered shortest suit first. The sort is stable, so equal-length suits keep
		// the k, l, f, c order.
		Collections.sort(suitCards, new Comparator<ArrayList<Card>>() {
			
	         public int compare(ArrayList<Card> c1, ArrayList<Card> c2) {
	             if (c1.size() < c2.size())
	                 return -1;
	             else if (c1.size() == c2.size())
	                 return 0;
	             else
	                 return 1;
	         }
	    });
		
		// When every card is trump, or no suit matched, the whole list is used as one group.
		if(suitCards.isEmpty()) {

				suitCards.add(new ArrayList<>(cards));

			Collections.sort(suitCards.get(0));
		}
		
		for (int j = 0; j < suitCards.size(); j++) {
			
			ArrayList<Card> tempList = suitCards.get(j);
			
			Collections.sort(tempList);
			
			// This returns the first card with rank above 4 scanning from the end of Card's
			// natural order. Later passes run only when no group holds such a card.
			for (int k = tempList.size()-1; k >= 0; k--) {

				if(tempList.get(k).getRank() > 4) {
					return tempList.get(k);
				}
				
			}
			
		}
		// If no suitable card found yet, go through the hand and pick the highest safe card
		ArrayList<Card> copyCards;
		copyCards = new ArrayList<>(cards);
		sortByRank(copyCards);
		for(i = copyCards.size()-1 ; i >= 0  ; i--){// from highest to lowest

			if(copyCards.get(i).getRank() > 4){
				if(isCardTopOfSuit(copyCards.get(i))) {
					if(!isSequenceRisk(copyCards.get(i))) {
						return copyCards.get(i);
					}

				}
			}
		}
		
		for (int j = 0; j < suitCards.size(); j++) {
			
			ArrayList<Card> tempList = suitCards.get(j);
			
			Collections.sort(tempList);
			
			for (int k = tempList.size()-1; k >= 0; k--) {

				if(tempList.get(k).getRank() > 2) {
					return tempList.get(k);
				}
				
			}
			
		}
		
		copyCards = new ArrayList<>(cards);
		sortByRank(copyCards);
		for(i = copyCards.size()-1 ; i >= 0  ; i--){// from highest to lowest

			if(copyCards.get(i).getRank() > 4){
				if (!isSequenceRisk(copyCards.get(i))){
					return copyCards.get(i);
				}
			}
		}
		
		copyCards = new ArrayList<>(cards);
		sortByRank(copyCards);
		// The last resort is the card with the largest rank value. This fails if cards is empty.
		return copyCards.get(copyCards.size()-1);
	}
	
	private Card getSafeDiscard(ArrayList<Card> cards) {
		String trump = GamePreferences.getTrumpSuit();
		int i;
		ArrayList<ArrayList<Card>> suitCards = new ArrayList<>();
		ArrayList<Card> kCards = new ArrayList<>();
		ArrayList<Card> cCards = new ArrayList<>();
		ArrayList<Card> lCards = new ArrayList<>();
		ArrayList<Card> fCards = new ArrayList<>();
		
		if(trump != null && (this.startsRound || this.seatIndex == currentSeat)){
		
			for (i=0 ; i < cards.size() ; i++) {
				
				if(cards.get(i).getSuit().equals("k") && !trump.equals("k")){
					kCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("l") && !trump.equals("l")) {
					lCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("f") && !trump.equals("f")) {
					fCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("c") && !trump.equals("c")) {
					cCards.add(cards.get(i));
				}
				
			}
			
		} else {
			
			for (i=0 ; i < cards.size() ; i++) {
				
				if(cards.get(i).getSuit().equals("k")){
					kCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("l")) {
					lCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("f")) {
					fCards.add(cards.get(i));
				} else if(cards.get(i).getSuit().equals("c")) {
					cCards.add(cards.get(i));
				}
				
			}
			
		}
		
		if(!kCards.isEmpty()) {
			suitCards.add(kCards);
		}
		
		if(!lCards.isEmpty()) {
			suitCards.add(lCards);
		}
		
		if(!fCards.isEmpty()) {
			suitCards.add(fCards);
		}
		
		if(!cCards.isEmpty()) {
			suitCards.add(cCards);
		}
		
		// Groups are ordered shortest suit first, as in getHighestSafeCard.
		Collections.sort(suitCards, new Comparator<ArrayList<Card>>() {
			
	         public int compare(ArrayList<Card> c1, ArrayList<Card> c2) {
	             if (c1.size() < c2.size())
	                 return -1;
	             else if (c1.size() == c2.size())
	                 return 0;
	             else
	                 return 1;
	         }
	    });
		
		if(suitCards.isEmpty()) {

				suitCards.add(new ArrayList<>(cards));

			Collections.sort(suitCards.get(0));
		}
		
		for (int j = 0; j < suitCards.size(); j++) {
			
			ArrayList<Card> tempList = suitCards.get(j);
			
			Collections.sort(tempList);
			
			for (int k = tempList.size()-1; k >= 0; k--) {

				if(tempList.get(k).getRank() > 4) {
					// This pass follows the order of getHighestSafeCard but skips any card whose
					// suit is a cut risk.
					if(!isCutRisk(tempList.get(k))) {
						return tempList.get(k);
					}
				}
				
			}
			
		}
		
		for (int j = 0; j < suitCards.size(); j++) {
			
			ArrayList<Card> tempList = suitCards.get(j);
			
			Collections.sort(tempList);
			
			for (int k = tempList.size()-1; k >= 0; k--) {

				if(tempList.get(k).getRank() > 2) {
					if(!isCutRisk(tempList.get(k))) {
						return tempList.get(k);
					}
				}
				
			}
			
		}
		// If not inserted yet, check the entire hand for high cards that are not of the trump suit
		ArrayList<Card> copyCards = new ArrayList<>(cards);
		sortByRank(copyCards);
		for(i = copyCards.size()-1 ; i >= 0  ; i--){

			if(copyCards.get(i).getRank() > 4){
				if(!copyCards.get(i).getSuit().equals(GamePreferences.getTrumpSuit())){
					return copyCards.get(i);
				}
			}
		}
		
		copyCards = new ArrayList<>(cards);
		sortByRank(copyCards);
		for(i = copyCards.size()-1 ; i >= 0  ; i--){// from highest to lowest

			if(copyCards.get(i).getRank() > 4){
				if (!isSequenceRisk(copyCards.get(i))){
					return copyCards.get(i);
				}
			}
		}
		
		copyCards = new ArrayList<>(cards);
		sortByRank(copyCards);
		for(i = copyCards.size()-1 ; i >= 0  ; i--){// from highest to lowest

			if(copyCards.get(i).getRank() > 4){
				if(!copyCards.get(i).getSuit().equals(GamePreferences.getTrumpSuit())){
					return copyCards.get(i);
				}
			}
		}
		
		copyCards = new ArrayList<>(cards);
		sortByRank(copyCards);
		// The last resort is the card with the largest rank value. This fails if cards is empty.
		return copyCards.get(copyCards.size()-1);
	}
	
	// Method to check if a sequence of cards in a suit is broken (used for making safer plays)
	private boolean isSequenceBroken(Card card) {
		ArrayList<RobotPlayer> list = activity.cardViewsBySuit.get(card.getSuit());
		// An empty list means "not broken"; a missing suit entry fails on null.
		if(list.size() <= 0) {
			return false;
		}
		int sequenceLength = 0;
		for(int i = 1; i <= (list.size() - 1); i++) {
			if (list.get(i).isSelected()){
				if(i == 1 || i == 2){
					sequenceLength++;
				}
			}
		}
		// The sequence counts as intact only when both rank 1 and rank 2 of the suit have been
		// played.
		if (sequenceLength == 2){
			return false;
		}else{
			return true;
		}
	}
	
	// Method to count the number of cards in hand of a specific suit
	private int countSuitInHand(String suit) {
		int sum=0;
		for(int i=0 ; i < this.hand.size() ; i++) {
			if(this.hand.get(i).getSuit().equals(suit)){
				sum++;
			}
		}
		return sum;
	}
	// Method to count the number of high-ranking cards played
	private int countHighCardPoints() {

		// Table cards score 3 for rank 1, 2 for rank 2 and 1 for rank 3 or 4. Example: ranks 1, 2
		// and 4 on the table give 6.
		int val = 0;
		for(Integer key : this.playedCards.keySet()) {
			Card card = this.playedCards.get(key);
			if(card.getRank() == 1) {
				val += 3;
			}else if(card.getRank() == 2) {
				val += 2;
			}else if(card.getRank() == 3 || card.getRank() == 4) {
				val++;
			}
		}
		
		return val;
	}
	
	// Method to count the number of cards of a given suit in hand
	private int countSuitCards(String suit) {
		int sum=0;
		for(int i=0 ; i < this.hand.size() ; i++) {
			if(this.hand.get(i).getSuit().equals(suit)){
				sum++;
			}
		}
		return sum;
	}

	
	boolean isCardTopOfSuit(Card card) {
		if(card.getRank() == 1){
			return true;
		}
		ArrayList<RobotPlayer> list = activity.cardViewsBySuit.get(card.getSuit());
		
		if(list.size() <= 0) {
			return false;
		}
		
		// Walks from the next stronger rank down to rank 1, using the rank as the list index. If
		// any stronger card is neither played nor held, the result is false. Example: a rank-3
		// card is top only when ranks 2 and 1 are each played or held.
		for(int i = (card.getRank()-1) ; i > 0 ; i--) {
			// A held card is matched by its name appearing anywhere in the hand's string form, not
			// by comparing Card objects.
			if(list.get(i).isSelected() || hand.toString().contains(list.get(i).getName())) {
				if(i == 1) {
					return true;
				}
			}else if(!list.get(i).isSelected()){
				return false;
			}
		}
		
		return false;
	}

	boolean isCardCertainTop(Card card) {
		if(card.getRank() == 1){
			return true;
		}
		ArrayList<RobotPlayer> list = activity.cardViewsBySuit.get(card.getSuit());

		if(list.size() <= 0) {
			return false;
		}

		// This is the same walk as isCardTopOfSuit, but only played cards count. A card is certain
		// top only when every stronger card of its suit is already on the played list.
		for(int i = (card.getRank()-1) ; i > 0 ; i--) {
			if(list.get(i).isSelected()) {
				if(i == 1) {
					return true;
				}
			}else if(!list.get(i).isSelected()){
				return false;
			}
		}

		return false;
	}
	// Method to choose a card based on the number of cards on the table
	public Card chooseCard() {

		// Sorting first puts each suit's strongest card first for every chooser below.
		sortByRank(this.hand);
		
		if(this.playedCards.size() == 0) { 
			return chooseCardNoneOnTable();
		} else
		if(this.playedCards.size() == 1) {
			return chooseCardOneOnTable();
		} else
		if(this.playedCards.size() == 2) {
			return chooseCardTwoOnTable();
		} else
		if(this.playedCards.size() == 3) {
			return chooseCardThreeOnTable();
		}
		// The method returns null when four or more cards are on the table.
		return null;
	}
	
	// Method to collect trump cards from the hand
	void collectTrumpCards() {

		// Trump cards are collected only for the seat that starts the round or is currentSeat. For
		// any other seat trumpCards stays empty, so every trump branch below is skipped.
		if(this.startsRound || this.currentSeat == this.seatIndex){

			sortByRank(this.hand);

			for(int i=0 ; i < this.hand.size() ; i++){
				
					if(this.hand.get(i).getSuit().equals(GamePreferences.getTrumpSuit())){
						this.trumpCards.add(this.hand.get(i));
					}
			}
		}
	}
	
	// Method to choose a card when three cards have been played
	Card chooseCardThreeOnTable() {
		
		Card initialCard, forthCard, tableCard2, tableCard1, bestCard;
		Set<Integer> seats = activity.thrownCards.keySet();
		
		initialCard = null; forthCard = null; tableCard2 = null; tableCard1 = null;
		
		// The first three entries in iteration order become tableCard1, tableCard2 and forthCard.
		// tableCard1 is treated as the lead card.
		for(Integer key : this.playedCards.keySet()) {
			
			if(tableCard1 == null) {
				tableCard1 = this.playedCards.get(key);
			} else if(tableCard2 == null) {
				tableCard2 = this.playedCards.get(key);
			} else if(forthCard == null) {
				forthCard = this.playedCards.get(key);
			}
			
		}
		
		boolean isWinning;
		if(this.startsRound == false) {

			// This replays the same winner logic as getWinningSeat, leaving initialCard as the
			// currently winning card rather than the lead.
			for(Integer key : seats) {

				isWinning = false;
				if(initialCard == null ) {
					isWinning = true;
				} else if(activity.thrownCards.get(key).getRank() < initialCard.getRank() && activity.thrownCards.get(key).getSuit().contentEquals(initialCard.getSuit())) {
					isWinning = true;
				}

				if(isWinning || initialCard == null) {
					initialCard = activity.thrownCards.get(key);
				}

			}

		} else {

			for(Integer key : seats) {

				isWinning = false;
				if(initialCard == null ) {
					isWinning = true;
				} else if(activity.thrownCards.get(key).getRank() < initialCard.getRank() && activity.thrownCards.get(key).getSuit().contentEquals(initialCard.getSuit())) {
					isWinning = true;
				} else if(activity.thrownCards.get(key).getRank() < initialCard.getRank() && activity.thrownCards.get(key).getSuit().contentEquals(GamePreferences.getTrumpSuit())) {
					isWinning = true;
				} else if(activity.thrownCards.get(key).getSuit().contentEquals(GamePreferences.getTrumpSuit()) && !initialCard.getSuit().contentEquals(GamePreferences.getTrumpSuit())) {
					isWinning = true;
				}

				if(isWinning || initialCard == null) {
					initialCard = activity.thrownCards.get(key);
				}
			}
		}

		//Choose strategy logic if player has cards in initial card suit
		ArrayList<Card> cards = getCardsOfSuit(tableCard1.getSuit());
		
		if(cards.size() > 0) { // If we have at least one card of the same suit as the initial card

			bestCard = cards.get(0);
			if (isSequenceRisk(bestCard) && cards.size() >= 3){
					if (getWinningSeat() ==getPartnerPosition()){
						return bestCard;
					}else if (forthCard.getRank() == 1 || tableCard2.getRank() == 1) {
						for (int i = cards.size() - 1; i >= 0; i--) {
							if (cards.get(i).getRank() != 5 && cards.get(i).getRank() != 6)
								if (cards.get(i).getRank() >= 3)
									return cards.get(i);
						}
					} else {
						bestCard = cards.get(0);
						if(isCardTopOfSuit(bestCard))
							return bestCard;
						else if (cards.size()>=3){
							for (int i = cards.size() - 1; i >= 0; i--) {
								if (cards.get(i).getRank() != 5 && cards.get(i).getRank() != 6)
									if (cards.get(i).getRank() >= 3)
										return cards.get(i);
							}
						}
					}

				}
			//check if the current winner is partner
			if(getWinningSeat() == getPartnerPosition() ) {

				if ( !cards.get(0).getSuit().equals( GamePreferences.getTrumpSuit()) ) {
					for (int i = 0; i < cards.size(); i++) {
						if (cards.get(i).getRank() <= 4) {
							return cards.get(i);
						}
					}
				}else{
					for (int i = cards.size() - 1; i >=0; i--){
						if (cards.get(i).getRank() == 3 || cards.get(i).getRank() == 4){
							return cards.get(i);
						}
					}
				}
				return cards.get( cards.size()-1 );
			}

			// The winner can be beaten only when it is of the lead suit and this hand holds a card
			// of it with a smaller rank value.
			if	(findLowerSameSuit(initialCard)&&initialCard.getSuit().equals(tableCard1.getSuit())){
				return bestLowerCard;
			}else {
				bestCard = cards.get(cards.size()-1);
				return bestCard;
			}
			
		} else { // if not
			
			// Without a card of the lead suit, only the seat that starts the round considers
			// trumping. Other seats discard.
			if (this.startsRound){
				//check if the current winner is partner
				if(getWinningSeat() == getPartnerPosition() ) {

					for (int i = 0; i < this.hand.size(); i++) {
						if (!this.hand.get(i).getSuit().equals(GamePreferences.getTrumpSuit())) {
							if (this.hand.get(i).getRank() <= 4) {
								return this.hand.get(i);
							}
						}
					}
					for (int i = 0; i < this.hand.size(); i++) {
							if( this.hand.get(i).getSuit().equals(GamePreferences.getTrumpSuit())) {
								if (this.hand.get(i).getRank() == 3 || this.hand.get(i).getRank() == 4) {
									return this.hand.get(i);
								}
							}

					}


				} else if (this.trumpCards.size() > 0) {
					// undercut a winning trump with a lower trump
					for (int i = this.hand.size() - 1 ; i >= 0 ; i--) {
						if(initialCard.getSuit().equals(GamePreferences.getTrumpSuit())){ //the winning card is a trump
						 if (this.hand.get(i).getRank() < initialCard.getRank() && this.hand.get(i).getSuit().equals(initialCard.getSuit())) {
							 return this.hand.get(i);
						 }
					}
				}
				if (countHighCardPoints()>0 && !initialCard.getSuit().equals(GamePreferences.getTrumpSuit())){
					return this.trumpCards.get(this.trumpCards.size()-1);
				}

			}
			return getHighestSafeCard(this.hand);
			}else {//i am not the first player
				if (getWinningSeat() == getPartnerPosition()) {


						// While the partner is winning, a rank-1 card from a long suit is
						// preferred. Otherwise the first low card of a suit that may be led is
						// played.
						Card tmpCard = this.getSmallestCardOfLongestSuit();
					if (tmpCard != null) {
						return tmpCard;
					}else
					for (int i = 0; i < this.hand.size(); i++) {
										// Play the smallest card in the player's hand
										if (canLeadSuit(this.hand.get(i).getSuit())){
											if (this.hand.get(i).getRank() <= 4) {
												return this.hand.get(i);
											}
										}
									}
								}



			}
		}
		
		return getHighestSafeCard(this.hand);
	}
	// Method to get the winning seat based on the cards played
	int getWinningSeat() {
		int winningSeat;
		Card initialCard=null;
		// The winner is found by replaying thrownCards in the map's iteration order. The method
		// returns -1 when nothing is on the table.
		Set<Integer> seats = activity.thrownCards.keySet();
		boolean isWinning;
		winningSeat = -1;

		// When the seat does not start the round, trump is ignored and only a smaller rank value
		// of the current winner's suit takes over.
		if (this.startsRound == false) {

			for(Integer key : seats) {

				isWinning = false;
				if(initialCard == null ) {
					isWinning = true;
				} else
					if(activity.thrownCards.get(key).getRank() < initialCard.getRank() && activity.thrownCards.get(key).getSuit().contentEquals(initialCard.getSuit())) {
					isWinning = true;
				}

				if(isWinning || initialCard == null) {
					winningSeat = key;
					initialCard = activity.thrownCards.get(key);
				}

			}

		} else {

			for(Integer key : seats) {

				isWinning = false;
				if(initialCard == null ) {
					isWinning = true;
				} else if(activity.thrownCards.get(key).getRank() < initialCard.getRank() && activity.thrownCards.get(key).getSuit().contentEquals(initialCard.getSuit())) {
					isWinning = true;
				} else if(activity.thrownCards.get(key).getRank() < initialCard.getRank() && activity.thrownCards.get(key).getSuit().contentEquals(GamePreferences.getTrumpSuit())) {
					isWinning = true;
				} else if(activity.thrownCards.get(key).getSuit().contentEquals(GamePreferences.getTrumpSuit()) && !initialCard.getSuit().contentEquals(GamePreferences.getTrumpSuit())) {
					isWinning = true;
				}

				if(isWinning || initialCard == null) {
					winningSeat = key;
					initialCard = activity.thrownCards.get(key);
				}
			}
		}
		return winningSeat;
	}

	/**
	 * Sorts in place by ascending rank value, so rank 1 comes first and the largest rank value
	 * comes last. Every "cards.get(0)" versus "cards.get(size-1)" choice below depends on this
	 * order. The sort is stable, so equal ranks keep their order. Any exception is printed and
	 * swallowed, and callers carry on with whatever order the list then has.
	 */
	public void sortByRank(ArrayList<Card> ar1){

		try{
			Collections.sort(ar1, new Comparator<Card>(){
				public  int compare(Card n1,Card n2){
						if(n1.getRank() > n2.getRank()){
							return 1;
						} else if (n1.getRank() < n2.getRank()){
							return -1;
						}else {
							return 0;
						}
				}
			});
		} catch (Exception e){
			e.printStackTrace();
		}
	}


	// Method to choose a card when one card has been played
	Card chooseCardOneOnTable() {
		// Declare variables
		Card initialCard, bestCard;
		initialCard = null;
		int trumpPlayed = countPlayedSuit(GamePreferences.getTrumpSuit());
		int trumpInHand = countSuitCards(GamePreferences.getTrumpSuit());
		// Iterate through the cards played on the table to find the initial card
		for(Integer key : this.playedCards.keySet()) {
			initialCard = this.playedCards.get(key);
		}
		// The map holds exactly one entry here, so the loop above leaves initialCard set to the
		// lead card.
		ArrayList<Card> cards = getCardsOfSuit(initialCard.getSuit()); // Get cards of the initial card's suit
		
		if(this.startsRound == true) { // If its the player's turn to start
			
			if(cards.size() > 0) { // If we have at least one card of the same suit as the initial card

				bestCard = cards.get(0);
				
				if(isCardTopOfSuit(bestCard)){
					// A top card is still withheld if the suit risks being cut, unless played plus
					// held trump totals 8.
					if(!isCutRisk(bestCard) || (trumpPlayed+ trumpInHand) == 8) {
						return bestCard;
					}
				}
				if	(findLowerSameSuit(initialCard)){
					return bestLowerCard;
				}
				return cards.get(cards.size()-1);
				
			}else
				if(this.trumpCards.size() > 0) {// if not but has trump card in hand

					bestCard = this.trumpCards.get(0);

					if (isCardTopOfSuit(bestCard)) {// and the trump card is top

						return bestCard;// return the bestcard

					}else if(initialCard.getRank() > 4) { //if the initial card has rank above 4


							if (isSequenceBroken(initialCard) || hasPartnerSuitThreat(initialCard)) {

								for (int i = this.trumpCards.size() - 1; i >= 0; i--) {
									if (this.trumpCards.get(i).getRank() > 4) {
										return this.trumpCards.get(i);
									}
								}
							}
					}else{ // if the initial card has rank 4 or less

                        // When the opponent has shown a different suit on this lead suit before,
                        // trumps are scanned from the weakest end instead of the strongest.
                        if(!this.isOpponentSuitThreat(initialCard)) {
							for (int i = 0; i < this.trumpCards.size(); i++) {
								if (this.trumpCards.get(i).getRank() > 4) {

									return this.trumpCards.get(i);

								}
							}
						}else {
							for (int i = this.trumpCards.size() - 1; i >= 0; i--) {
								if (this.trumpCards.get(i).getRank() > 4) {
									return this.trumpCards.get(i);
								}
							}
						}

						// otherwise a trump with rank above 2
						for (int i = this.trumpCards.size() - 1; i >= 0; i--) {
							if (this.trumpCards.get(i).getRank() > 2) {
								return this.trumpCards.get(i);
							}
						}
               }
			}
			return getHighestSafeCard(this.hand);
			} else {
			if(cards.size() > 0) { // If we have at least one card of the same suit as the initial card

				bestCard = cards.get(0);

				if(isCardTopOfSuit(bestCard)){
					return bestCard;
				}

				if(findLowerSameSuit(initialCard)){
					return bestLowerCard;
				}
				if (initialCard.getRank() == 1) {

					if(isSequenceRisk(bestCard)){
						if (cards.size()>=3) {
							for (int i = cards.size() - 1; i >= 0; i--) {
								if (cards.get(i).getRank() != 5 && cards.get(i).getRank() != 6)
									if (cards.get(i).getRank() >= 3)
										return cards.get(i);
							}
						}
					}

				}else if (!isSequenceRisk(bestCard)){
					return cards.get(cards.size()-1);

				}else if (cards.size()>=3){
					for (int i = cards.size() - 1; i >= 0; i--) {
						if (cards.get(i).getRank() != 5 && cards.get(i).getRank() != 6)
							if (cards.get(i).getRank() >= 3)
								return cards.get(i);
					}
				}
				return cards.get(cards.size()-1);


			}else
				return getHighestSafeCard(this.hand);
		}
	}
// Method to count the number of played cards of a given suit
int countPlayedSuit(String suit) {

	ArrayList<RobotPlayer> list = activity.cardViewsBySuit.get(suit);

	// A suit with no list counts as zero played cards.
	if(list == null) {
		return 0;
	}

	int sum = 0;
	for (int i = 0; i < list.size(); i++) {
		if (list.get(i).isSelected()) {
			sum++;
		}
	}
	return sum;

}



}
