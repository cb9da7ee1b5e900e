/*
 * Pairs a name set at construction with a selection flag that starts false and is toggled by
 * setSelected.
 */
package robotClass;

public class RobotPlayer {
    String name;
    boolean selected = false;

    public RobotPlayer(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
