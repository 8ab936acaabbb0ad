package vn.cydavia.lockapps;

interface ILockAppService {
    void start();
}
