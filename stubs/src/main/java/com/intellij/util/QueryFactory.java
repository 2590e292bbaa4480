// Stand-in for the host: the IDE platform that loads this plug-in, with what this project uses.
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A search: its executors, asked in turn for the results of a query's parameters. */
public class QueryFactory<Result, Parameters> {
  private final List<QueryExecutor<Result, Parameters>> myExecutors = new CopyOnWriteArrayList<QueryExecutor<Result, Parameters>>();

  public void registerExecutor(QueryExecutor<Result, Parameters> executor) {
    myExecutors.add(executor);
  }

  public Query<Result> createQuery(final Parameters parameters) {
    return new Query<Result>() {
      public boolean forEach(Processor<Result> consumer) {
        for (QueryExecutor<Result, Parameters> executor : myExecutors) {
          if (!executor.execute(parameters, consumer)) return false;
        }
        return true;
      }

      public Result findFirst() {
        final List<Result> first = new ArrayList<Result>();
        forEach(new Processor<Result>() {
          public boolean process(Result result) {
            first.add(result);
            return false;
          }
        });
        return first.isEmpty() ? null : first.get(0);
      }

      public Collection<Result> findAll() {
        final List<Result> all = new ArrayList<Result>();
        forEach(new Processor<Result>() {
          public boolean process(Result result) {
            all.add(result);
            return true;
          }
        });
        return all;
      }
    };
  }
}
