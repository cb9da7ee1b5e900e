// Stand-in for the ironSource SDK's Placement: the placement a rewarded video was shown for. The
// app only checks that one was reported.
package com.ironsource.mediationsdk.model;

public class Placement {
}
