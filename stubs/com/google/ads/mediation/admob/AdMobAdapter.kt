// Stand-in for the AdMob SDK (not served here): marker class for network extras.
package com.google.ads.mediation.admob

class AdMobAdapter
