// Stand-in for the Firebase SDK (not served here): the Firebase receiver object of the ktx extensions.
package com.google.firebase.ktx

object Firebase
