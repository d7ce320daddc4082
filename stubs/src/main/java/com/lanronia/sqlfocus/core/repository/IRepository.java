// Stands in for the host application's API: a repository that sessions are saved in.
package com.lanronia.sqlfocus.core.repository;

public interface IRepository {
}
