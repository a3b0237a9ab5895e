/*
 * Callbacks for quiz completion, skipping, and answers carrying a float.
 */
package com.torritra.ui;

public interface QuizListener {

	public void quizFinishNotify();

	public void skipNotify();

	public void anwserNotify(float f) ;

}
