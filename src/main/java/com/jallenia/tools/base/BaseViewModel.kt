/*
 * An empty open ViewModel that both base classes take as the bound for VM.
 */
package com.jallenia.tools.base

import androidx.lifecycle.ViewModel

open class BaseViewModel<T> : ViewModel()
