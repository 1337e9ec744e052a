/*
 * Dagger factory for TableOfContentsMapper: a single static factory instance returns a new mapper
 * on every get call.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

public final class TableOfContentsMapperFactory implements dagger.internal.Factory {
  private static final TableOfContentsMapperFactory INSTANCE = new TableOfContentsMapperFactory();

  @Override
  public TableOfContentsMapper get() {
    return new TableOfContentsMapper();
  }

  public static TableOfContentsMapperFactory getInstance() {
    return INSTANCE;
  }
}
