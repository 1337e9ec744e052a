package com.ralsavia.reader.view;

/**
 * A view whose fields the app component fills (see
 * {@link com.ralsavia.reader.visitor.ComponentVisitor}).
 */
public interface ComponentView {
}
