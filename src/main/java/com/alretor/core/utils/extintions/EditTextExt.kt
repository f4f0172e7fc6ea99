/*
 * Helpers that check an EditText's text and show a failure message as an error, either on the
 * field itself or, for a TextInputEditText whose accessibility parent is a TextInputLayout, on
 * that layout. The live checks register a TextWatcher through afterTextChanged, so the error is
 * updated after every edit. The one-shot checks set the error once and return a result, so a form
 * can run them in turn on submit. Message ids are resolved through the field's context, or through
 * LangManager in isEmpty.
 */
package com.alretor.core.utils.extintions

import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.EditText
import android.widget.TextView

import com.alretor.core.managers.LangManager
import com.alretor.core.utils.logger.Log

/**
 * Each call adds another watcher, so calling this twice on one field runs both callbacks; a null
 * Editable reaches the callback as the text "null".
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
  this.addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
      afterTextChanged.invoke(editable.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

  })
}

fun EditText.validate(validator: (String) -> Boolean, message: String) {
  afterTextChanged {
    // Empty text never shows the error, so a blank field stays unflagged. Clearing a field that
    // showed the message also removes the message.
    this.error = if (validator(it) || it.isEmpty()) null else message
  }
}

/**
 * Unlike the String overload, empty text also goes through the validator, so both branches below
 * apply the same rule.
 */
fun EditText.validate(validator: (String) -> Boolean,mesg: Int) {
  afterTextChanged {
    if (it.isEmpty()){

      if (this is TextInputEditText) {//this,is for TextInputEditText
        // When the accessibility parent is not a TextInputLayout, no error is shown anywhere.
        if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
          (this?.getParentForAccessibility() as TextInputLayout).error = if(validator(it)) null else
            context.getString(mesg)

        }

      } else {
        this.error =if(validator(it)) null  else  context.getString(mesg)
      }
    }else{

      if (this is TextInputEditText) {//this,is for TextInputEditText
        if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
          (this?.getParentForAccessibility() as TextInputLayout).error = if(validator(it)) null else
            context.getString(mesg)

        }

      } else {
        this.error =if(validator(it)) null  else  context.getString(mesg)
      }

    }

  }
}

fun EditText.validateEmpty(message: Int) {
  afterTextChanged {
    // The message shows while the field is empty and clears once any character is typed.
    val check=it.isEmpty()
    if (this is TextInputEditText) {//this,is for TextInputEditText

      if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
        (this?.getParentForAccessibility() as TextInputLayout).error = if(check) context.getString(message) else null
      }

    } else {
      this.error =if(check) context.getString(message) else null
    }
  }
}

/**
 * Returns true when the field is empty, which is the opposite sense from the other checks; on
 * failure it also moves focus to the field.
 */
fun EditText.isEmpty(message: Int):Boolean {
  if (this is TextInputEditText) {//this,is for TextInputEditText
    if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
      (this?.getParentForAccessibility() as TextInputLayout).error =  if (getString().isNotEmpty())
      {
        null
      } else {
        requestFocus()
        (this?.getParentForAccessibility() as TextInputLayout).requestFocus()
        // setLocale is applied before the lookup, so the message follows the LangManager language
        // rather than the context's language.
        LangManager[context].setLocale().getString(message)
      }
    } else {
      error = if (getString().isNotEmpty()) {
        null
      } else {
        requestFocus()
        LangManager[context].setLocale().getString(message)
      }
    }

  } else {
    error = if (getString().isNotEmpty()) {
      null
    } else {
      requestFocus()
      LangManager[context].setLocale().getString(message)
    }
  }
  Log.e("isEmpty=>${getString().isEmpty()}")
  return getString().isEmpty()
}

/**
 * The caller computes the condition; this call only shows or clears the message and returns the
 * condition unchanged.
 */
fun EditText.isValid(cond:Boolean,message: Int):Boolean {
  if (this is TextInputEditText) {//this,is for TextInputEditText
    if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
      (this?.getParentForAccessibility() as TextInputLayout).error =  if (cond)
      {
          null
      } else  context.getString(message)
    }

  } else {
    error = if (cond)
    {
        null
    } else context.getString(message)
  }
  Log.e("isDefault=>$cond")
  return cond
}

/**
 * Returns true when the text differs from default. For example, with default "Select", a field
 * still reading "Select" shows the message and returns false.
 */
fun EditText.isDefault(default:String,message: Int):Boolean {
  val cond:Boolean=(default==getString())
  if (this is TextInputEditText) {//this,is for TextInputEditText
    if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
      (this?.getParentForAccessibility() as TextInputLayout).error =  if (cond)
      {
          context.getString(message)
      } else null
    }

  } else {
    error = if (cond)
    {
        context.getString(message)
    } else null
  }
  Log.e("isDefault=>${!cond}")
  return !cond
}

/**
 * Length is counted in UTF-16 units. With length 6, "abc" (3 < 6) shows the message and returns
 * false, while "abcdef" passes.
 */
fun EditText.islength(length:Int,message: Int):Boolean {
  val cond:Boolean=(getString().length>=length)
  if (this is TextInputEditText) {//this,is for TextInputEditText
    if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
      (this?.getParentForAccessibility() as TextInputLayout).error =  if (getString().length<length)
      {
          context.getString(message)
      } else null
    }

  } else {
    error = if (getString().length<length)
    {
        context.getString(message)
    } else null
  }
  Log.e("islength=>$cond")
  return cond
}

/**
 * An exact, case-sensitive comparison, so "Pass" against "pass" fails.
 */
fun EditText.isMatching(string:String,message: Int):Boolean {
  val cond:Boolean=(string==getString())
  if (this is TextInputEditText) {//this,is for TextInputEditText
    if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
      (this?.getParentForAccessibility() as TextInputLayout).error =  if (cond)
      {
        null
      } else {
        context.getString(message)
      }
    }

  } else {
    error = if (cond)
    {
      null
    } else {
      context.getString(message)
    }
  }
  Log.e("islength=>$cond")
  return cond
}

fun EditText.getString():String {
  return text.toString()
}

// Check Mobile Number Validation In Kotlin
fun EditText.isValidMobile(): Boolean {
  return text.toString().isValidMobile()
}


fun EditText.isValidEmail(message: Int):Boolean {
  if (this is TextInputEditText) {//this,is for TextInputEditText
    if (this?.getParentForAccessibility() is TextInputLayout) {//this is for parent textInputlayout
      (this?.getParentForAccessibility() as TextInputLayout).error =
        if (this.text.toString().isValidEmail()) null else this.context.getString(message)
    }

  } else {
    this.error = if (this.text.toString().isValidEmail()) null else this.context.getString(message)
  }
  // The regex runs again on the current text, so the result matches the error just set.
  return this.text.toString().isValidEmail()
}

/**
 * Only checks the length; no error is shown.
 */
fun EditText.isValidPass(length:Int):Boolean {
  return this.text.toString().length>=length
}

/**
 * Null or empty text sets default. The literal "null", in any letter case, leaves the view's
 * current text unchanged.
 */
fun TextView.nullSafe(text: String?, default: String = "") {

  if (text.isNullOrEmpty()) {

    this.text = default;
  } else if (!text.equals("null", true)) {

    this.text = text;
  }
}

fun String.isValidEmail(): Boolean =
  this.isNotEmpty() &&
    Regex("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})\$")
      .matches(this)

/**
 * Empty text is rejected before Android's Patterns.PHONE matcher is tried.
 */
fun String.isValidMobile(): Boolean =
  this.isNotEmpty() &&
    Patterns.PHONE
      .matcher(this)
      .matches()
