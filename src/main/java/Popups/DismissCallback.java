package Popups;

// Callback invoked when a popup is closed
public interface DismissCallback {
    void onDismiss();
}
