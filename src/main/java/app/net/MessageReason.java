/*
 * Keeps a task's code and source together with a message; getItem returns the object itself, so
 * the message and the value travel as one reason.
 */
package app.net;

import app.buffer.AbstractTextBuilder;

/**
 * Passes on the status of a task with a message telling why: the code is the task's status code
 * and the value is the task's own reason.
 */
public final class MessageReason implements PrioritizedItem, ValueSource {
    private final int code;
    private final Object value;
    private final String message;

    MessageReason(TaskStatus task, String message) {
        this.code = task.getId();
        // The code and source are read once here, so a later status change in the task is not
        // reflected.
        this.value = task.getSource();
        this.message = message;
    }

    @Override
    public final int getPriority() {
        return code;
    }

    @Override
    public final Object getItem() {
        return this;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final void writeTo(AbstractTextBuilder b) {
        b.appendText(message);
    }

    @Override
    public final String toString() {
        // writeTo prints only the message, while toString also adds ": " and the value.
        return message + ": " + value;
    }
}
