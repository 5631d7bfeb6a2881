/*
 * Collects error messages into one newline-separated string and shows them in a Swing message
 * dialog. Every constructor stores its message through add, and display shows a dialog only once
 * at least one non-empty message is stored, placed over the frame held in sParent. Because
 * setParent and add return the same object, callers chain them before display, as in new
 * Errors().setParent(frame).add(msg).display(). The three-argument constructor and display(JFrame)
 * also overwrite the stored parent.
 */
package com.evlarel.errors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Error handling framework into which errors can be staged and displayed easily
 */
public class Errors {
    /**
     * An empty string means no errors: hasError tests for it, and add uses it to decide whether a
     * separator is needed.
     */
    private String error = "";
    /**
     * While this is null, JOptionPane centres the dialog on a default frame instead of an
     * application window.
     */
    private JFrame sParent = null;

    /**
     * Empty constructor
     */
    public Errors() { }

    /**
     * Constructor for staged errors (errors can be added later)
     * @param initialErrorMessage The first error to append. errors can be added later
     */
    public Errors(String initialErrorMessage){
        add(initialErrorMessage);
    }

    /**
     * Constructor that auto displays existing errors
     * @param initialErrorMessage The error to append
     * @param autoDisplay Should the error be diplayed immediately
     */
    public Errors(String initialErrorMessage, boolean autoDisplay){
        add(initialErrorMessage);
        if (autoDisplay){
            display();
        }
    }

    /**
     * Constructor for quick and easy error display
     * @param initialErrorMessage The error to display
     * @param autoDisplay Should the error be displayed upon construction
     * @param parent The parent component the error should be associated with.
     */
    public Errors(String initialErrorMessage, boolean autoDisplay, JFrame parent){
        add(initialErrorMessage);
        sParent = parent;
        if (autoDisplay){
           display(parent);
        }
    }

    /**
     * Add an error to the error handler
     * @param error The error to add
     * @return This object. Can be chained.
     */
    public Errors add(String error) {
        // The first message is stored as-is so the text never starts with a newline;
        // add("a").add("b") yields "a\nb". An empty first message leaves the string empty, so
        // hasError stays false.
        if (this.error.isEmpty()){
            this.error = error;
        }else{
            this.error = this.error + "\n" + error;
        }

        return this;
    }

    /**
     * Check to see if there are any recorded errors
     * @return True if there are errors. Else false
     */
    public boolean hasError() {
        return !error.isEmpty();
    }

    /**
     * Set the parent component that errors will display within
     * @param parent the parent component
     * @return This object. Can be chained
     */
    public Errors setParent(JFrame parent) {
        this.sParent = parent;
        return this;
    }

    /**
     * Display the errors as a dialog panel.
     * @return returns this object. Can be chained.
     */
    public Errors display() {
        // With nothing stored, no dialog appears and the object is returned unchanged.
        if (hasError()){
            JOptionPane.showMessageDialog(sParent, error);
        }
        return this;
    }

    /**
     * Display the errors as a dialog panel.
     * @param parent is the GUI component for which the error is relevant
     */
    public void display(JFrame parent) {
        // The parent is kept even when no dialog is shown, so a later display() uses this frame.
        sParent = parent;

        if (hasError()){
            JOptionPane.showMessageDialog(sParent, error);
        }
    }


    /**
     * retrieve the raw and unformatted error string
     * @return the unformatted errors
     */
    public String getErrors(){
        // Messages come back joined by "\n" exactly as add built them.
        return error;
    }
}
