package edson.deda.aplicativos.app.view.viewmodel

import androidx.lifecycle.ViewModel

/** MainActivity's own view model; the screen's shared state lives in SharedViewModel. */
class MainActivityViewModel : ViewModel()
