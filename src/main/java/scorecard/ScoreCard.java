/*
 * Records per-index hand, trick and bonus points in three four-slot arrays, plus a total and a
 * completion flag; each accessor reads or writes one slot or field.
 */
package scorecard;

public class ScoreCard {

    private int totalScore;
    private int[] handPoints = new int[4];
    private int[] trickPoints = new int[4];
    private int[] bonusPoints = new int[4];
    /**
     * A boxed Boolean starting false; setCompleted(null) is accepted and getCompleted then returns
     * null.
     */
    private Boolean completed = false;
    private int[] teamTotals = new int[2];

    /**
     * Any index outside 0 to 3 throws ArrayIndexOutOfBoundsException, as in every other array
     * accessor here.
     */
    public int getHandPoints(int team) {
        return handPoints[team];
    }

    public int getBonusPoints(int team) {
        return bonusPoints[team];
    }

    public int getTrickPoints(int team) {
        return trickPoints[team];
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setHandPoints(int index, int handPoints) {
        this.handPoints[index] = handPoints;
    }

    public void setBonusPoints(int index, int bonusPoints) {
        this.bonusPoints[index] = bonusPoints;
    }

    public void setTrickPoints(int index, int trickPoints) {
        this.trickPoints[index] = trickPoints;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

}
